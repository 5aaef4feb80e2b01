/*
 * Single shared instance offering page view, error and Chromecast logging calls, each of which
 * packs its string arguments into a parameter map under fixed key names.
 */
package com.velvetia.android.common;

import java.util.HashMap;
import java.util.Map;

public class LogController {
    private static LogController mInstance = new LogController();

    public static LogController getInstance(){
        return mInstance;
    }

    public void PageView(String category, String content){
        Map<String, String> params = new HashMap<String, String>();
        params.put("Cateogy", category);
        params.put("Content", content);
    }

    public void Error(String message){
        Map<String, String> params = new HashMap<String, String>();
        params.put("Message", message);
    }

    public void Chromecast(String message){
        Map<String, String> params = new HashMap<String, String>();
        params.put("Message", message);
    }
}
