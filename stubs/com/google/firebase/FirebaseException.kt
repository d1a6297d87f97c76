// Stand-in for com.google.firebase.FirebaseException: base of the stand-ins' failures.
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)
