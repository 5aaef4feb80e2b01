// Stand-in for the jsrt subtitle library, which no registry here serves: reads SRT cues.
package org.fredy.jsrt.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SRTReader {

    /** Cues are blocks of number, "start --> end" and text lines, separated by blank lines. */
    public static List<SRT> read(BufferedReader reader) throws IOException, ParseException {
        List<SRT> cues = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) continue;
            int number = Integer.parseInt(line);
            String times = reader.readLine();
            if (times == null) throw new ParseException("cue " + number + " has no time line", 0);
            String[] parts = times.split("-->");
            if (parts.length != 2) throw new ParseException("bad time line: " + times, 0);
            Date start = SRTTimeFormat.parse(parts[0]);
            Date end = SRTTimeFormat.parse(parts[1]);
            List<String> text = new ArrayList<>();
            while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                text.add(line);
            }
            cues.add(new SRT(number, start, end, text));
        }
        return cues;
    }
}
