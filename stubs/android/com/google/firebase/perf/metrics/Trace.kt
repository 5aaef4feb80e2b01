// Stand-in for Firebase Performance's custom trace, which no registry here serves; it records nothing.
package com.google.firebase.perf.metrics

public class Trace(public val name: String) {
    public fun start() {}
    public fun putAttribute(attribute: String, value: String) {}
    public fun stop() {}
}
