// Stand-in for Firebase Remote Config, which no registry here serves: answers the in-app defaults.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val defaults = HashMap<String, String>()

    /** Reads a <defaultsMap> of <entry><key/><value/></entry> from the XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        // Parses on the calling thread and returns an already completed task; Firebase loads
        // defaults in the background.
        val parser = context.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> { tag = parser.name; if (tag == "entry") key = null }
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value" && key != null) defaults[key] = parser.text
                XmlPullParser.END_TAG -> { if (parser.name == "value" && key != null) defaults.putIfAbsent(key, ""); tag = null }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /** No remote values are served, so nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getString(key: String): String = defaults[key] ?: ""

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }

        private var instance: FirebaseRemoteConfig? = null
    }
}
