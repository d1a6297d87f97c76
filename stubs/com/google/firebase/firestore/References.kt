// Stand-in for Firestore's CollectionReference and DocumentReference over the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) : Query(firestore, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(path) { listener.onEvent(firestore.query(path), null) }
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/$collectionPath")

    /**
     * Returns an already completed task, where Firestore reads asynchronously.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.snapshot(path))

    @Suppress("UNUSED_PARAMETER")
    fun set(data: Any, options: SetOptions): Task<Void> {
        // Accepts only a Map here, unlike Firestore's set, which also takes a custom object.
        firestore.merge(path, data as Map<*, *>)
        return Tasks.forResult(null)
    }

    /** Fails, as Firestore does, when the document does not exist yet. */
    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val fields = hashMapOf(field to value)
        for (i in moreFieldsAndValues.indices step 2) {
            fields[moreFieldsAndValues[i] as String] = moreFieldsAndValues[i + 1]
        }
        return if (firestore.update(path, fields)) {
            Tasks.forResult(null)
        } else {
            Tasks.forException(FirebaseFirestoreException("NOT_FOUND: no document to update: $path"))
        }
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen(path) { listener.onEvent(firestore.snapshot(path), null) }
}
