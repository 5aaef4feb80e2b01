// Stand-in for Google Tag Manager v4's data layer, which no registry here serves: pushes merge into a local model.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    private final Map<String, Object> model = new HashMap<>();

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) throw new IllegalArgumentException("odd number of arguments");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        // Replaces nested maps whole, where Tag Manager merges them recursively; no tags fire
        // here.
        model.putAll(update);
        model.put("event", eventName);
    }
}
