// Stand-in for Firebase Performance's custom trace, which no registry here serves; it keeps its attributes and metrics in memory and sends nothing.
package com.google.firebase.perf.metrics

public class Trace(public val name: String) {
    private val attributeMap = LinkedHashMap<String, String>()
    private val metrics = HashMap<String, Long>()
    public val attributes: Map<String, String> get() = attributeMap
    public fun start() {}
    /**
     * No limits here; Firebase allows five attributes per trace, with length limits.
     */
    public fun putAttribute(attribute: String, value: String) { attributeMap[attribute] = value }
    public fun putMetric(metricName: String, value: Long) { metrics[metricName] = value }
    public fun getLongMetric(metricName: String): Long = metrics[metricName] ?: 0L
    public fun stop() {}
}
