// Stand-in for com.google.firebase.firestore.FirebaseFirestore: documents kept in memory for the process.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp

/**
 * Unlike Firestore, data lives only in memory and settings may be replaced at any time, where
 * Firestore throws on a change once the instance has started.
 */
class FirebaseFirestore private constructor() {

    /** Kept as given; the in-memory store has no cache to size. */
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    /** Document fields by full document path, e.g. "users/{uid}/progress/{packId}". */
    private val documents = HashMap<String, HashMap<String, Any?>>()

    /** Snapshot listeners by the document or collection path they watch. */
    private val listeners = ArrayList<Pair<String, () -> Unit>>()

    private val mainThread = Handler(Looper.getMainLooper())

    init {
        FirebaseApp.onNewApp.add { documents.clear(); listeners.clear() }
    }

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    internal fun snapshot(path: String): DocumentSnapshot =
        DocumentSnapshot(path.substringAfterLast('/'), documents[path]?.let { copy(it) as Map<String, Any?> })

    /** The collection's documents, ordered by id as Firestore orders them. */
    @Synchronized
    internal fun query(collectionPath: String): QuerySnapshot =
        QuerySnapshot(documents.keys.filter { it.substringBeforeLast('/') == collectionPath }.sorted().map { snapshot(it) })

    /** Merges [data] into the document, creating it if needed; nested maps merge field by field. */
    @Synchronized
    internal fun merge(path: String, data: Map<*, *>) {
        mergeInto(documents.getOrPut(path) { HashMap() }, data)
        changed(path)
    }

    /** Replaces the given top-level fields; false when the document does not exist. */
    @Synchronized
    internal fun update(path: String, fields: Map<String, Any?>): Boolean {
        val document = documents[path] ?: return false
        // A dotted name such as "a.b" becomes one top-level field here, whereas Firestore's update
        // treats it as a path into nested maps.
        fields.forEach { (field, value) -> document[field] = copy(value) }
        changed(path)
        return true
    }

    /** Delivers a snapshot now and after every change, on the main thread as Firestore does. */
    internal fun listen(path: String, deliver: () -> Unit): ListenerRegistration {
        val entry = path to { mainThread.post(deliver); Unit }
        synchronized(this) { listeners.add(entry) }
        entry.second()
        return ListenerRegistration { synchronized(this) { listeners.remove(entry) } }
    }

    private fun changed(documentPath: String) {
        val collectionPath = documentPath.substringBeforeLast('/')
        listeners.filter { it.first == documentPath || it.first == collectionPath }.forEach { it.second() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun mergeInto(target: HashMap<String, Any?>, data: Map<*, *>) {
        data.forEach { (key, value) ->
            val current = target[key.toString()]
            if (value is Map<*, *> && current is HashMap<*, *>) {
                mergeInto(current as HashMap<String, Any?>, value)
            } else {
                target[key.toString()] = copy(value)
            }
        }
    }

    /** Copies maps so stored data is never shared with callers; whole numbers are stored as Long, as Firestore does. */
    private fun copy(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(HashMap<String, Any?>()) { it.key.toString() to copy(it.value) }
        is Int -> value.toLong()
        else -> value
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class FirebaseFirestoreSettings private constructor(val cacheSizeBytes: Long) {

    companion object {
        const val CACHE_SIZE_UNLIMITED = -1L
    }

    class Builder {
        private var cacheSizeBytes = 100L * 1024 * 1024

        fun setCacheSizeBytes(value: Long): Builder {
            cacheSizeBytes = value
            return this
        }

        fun build(): FirebaseFirestoreSettings = FirebaseFirestoreSettings(cacheSizeBytes)
    }
}

/** Only merge() is asked for, so every set here merges. */
class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}
