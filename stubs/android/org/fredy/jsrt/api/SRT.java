// Stand-in for the jsrt subtitle library, which no registry here serves: one SRT cue.
package org.fredy.jsrt.api;

import java.util.Date;
import java.util.List;

public class SRT {
    public final int number;
    public final Date startTime;
    public final Date endTime;
    public final List<String> text;

    public SRT(int number, Date startTime, Date endTime, List<String> text) {
        this.number = number;
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}
