// Stand-in for the jsrt subtitle library, which no registry here serves: SRT time stamps ("h:m:s,ms").
package org.fredy.jsrt.api;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SRTTimeFormat {
    private static final Pattern TIME = Pattern.compile("\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*");

    /** The time stamp as a Date of that many milliseconds since the epoch. */
    public static Date parse(String time) throws ParseException {
        Matcher m = TIME.matcher(time);
        if (!m.matches()) throw new ParseException("not an SRT time: " + time, 0);
        long millis = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4));
        return new Date(millis);
    }
}
