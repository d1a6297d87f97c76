// Stand-in for com.google.firebase.FirebaseApp: holds the application context for the other stand-ins.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var instance: FirebaseApp? = null

        /** The stand-ins' in-memory state belongs to the app: a new app starts with none. */
        internal val onNewApp = ArrayList<() -> Unit>()

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            // Every call resets state and replaces the app; Firebase returns the already
            // initialised default app.
            onNewApp.forEach { it() }
            instance = FirebaseApp(context.applicationContext ?: context)
            return instance
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")
    }
}
