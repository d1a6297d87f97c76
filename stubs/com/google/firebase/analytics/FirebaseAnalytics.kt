// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: logs each event with its parameters.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    internal companion object {
        val instance = FirebaseAnalytics()
    }
}
