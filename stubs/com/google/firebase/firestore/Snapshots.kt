// Stand-in for Firestore's snapshots, snapshot listeners and FirebaseFirestoreException.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException
import com.google.gson.Gson

class DocumentSnapshot internal constructor(
    val id: String,
    /** Null when the document does not exist. */
    val data: Map<String, Any?>?
) {
    fun get(field: String): Any? = data?.get(field)

    /** Maps the fields onto [valueType] through Gson; null when the document does not exist. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { gson.fromJson(gson.toJsonTree(it), valueType) }

    override fun toString(): String = "DocumentSnapshot{id=$id, data=$data}"

    private companion object {
        val gson = Gson()
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : FirebaseException(message)
