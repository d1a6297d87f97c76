// Stand-in for com.google.firebase.functions: callables answered in process by GameServer, the game's server stand-in.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    fun call(data: Any?): Task<HttpsCallableResult> =
        try {
            // Runs at once on this thread, while Firebase's task completes after an HTTPS call.
            Tasks.forResult(HttpsCallableResult(GameServer.call(name, data as Map<*, *>)))
        } catch (e: FirebaseFunctionsException) {
            Tasks.forException(e)
        }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String) : FirebaseException(message)
