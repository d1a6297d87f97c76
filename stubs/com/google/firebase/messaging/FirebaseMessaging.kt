// Stand-in for com.google.firebase.messaging.FirebaseMessaging: this install's push token.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /** Made once per process, as a registration token is made once per install. */
    private val registrationToken = UUID.randomUUID().toString()

    /**
     * Changes every launch, while Firebase's token persists across launches.
     */
    val token: Task<String>
        get() = Tasks.forResult(registrationToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
