/*
 * Process-wide Application base that records itself as a static instance when constructed, and
 * creates one Volley RequestQueue on first use. addToRequestQueue tags each request before
 * queueing it, so the queue can later cancel requests by that tag.
 */
package com.velvetia.android;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The older stack's application: the app's Application (through BaseApplication) and the Volley
 * request queue its NetworkManager uses.
 */
public abstract class ApplicationController extends Application {
    private static ApplicationController instance;
    private RequestQueue requestQueue;

    public ApplicationController() {
        instance = this;
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Built from the application context rather than an activity, so the queue is not tied to
        // any one screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
