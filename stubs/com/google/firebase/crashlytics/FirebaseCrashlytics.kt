// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: logs what would be reported.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    /**
     * Only logs the throwable, where Crashlytics would report a non-fatal.
     */
    fun recordException(throwable: Throwable) {
        Log.w(TAG, "recordException", throwable)
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "setUserId: $identifier")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
