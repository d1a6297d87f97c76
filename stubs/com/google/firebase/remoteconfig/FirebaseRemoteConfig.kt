// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: in-app defaults only; a fetch brings nothing new.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, String>()

    /** Reads <defaultsMap><entry><key>..</key><value>..</value></entry>..</defaultsMap> from the XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        // Parsed before returning, so the task is already complete, while Firebase completes it
        // later, off the main thread.
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "key" -> key = parser.nextText()
                    "value" -> value = parser.nextText()
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "entry") {
                // Adds to the defaults kept so far, while Firebase replaces all defaults with the
                // new set.
                defaults[key!!] = value ?: ""
                key = null
                value = null
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /** There is no server, so a fetch succeeds with nothing new. */
    @Suppress("UNUSED_PARAMETER")
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> = Tasks.forResult(null)

    /** Nothing was fetched, so nothing new is activated. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun getString(key: String): String = defaults[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
