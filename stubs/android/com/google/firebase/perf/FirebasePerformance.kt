// Stand-in for Firebase Performance's entry class, which no registry here serves.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

public class FirebasePerformance {
    public fun newTrace(traceName: String): Trace = Trace(traceName)
}
