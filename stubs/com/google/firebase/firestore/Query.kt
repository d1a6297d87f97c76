// Stand-in for Firestore's Query: a collection's documents ordered by fields, started after a cursor, limited.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val cursor: List<Any?>? = null,
    private val limit: Long = Long.MAX_VALUE
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String): Query = orderBy(field, Direction.ASCENDING)

    fun orderBy(field: String, direction: Direction): Query =
        Query(firestore, collectionPath, orders + (field to direction), cursor, limit)

    /** The values are those of the ordered fields, in order. */
    fun startAfter(vararg fieldValues: Any?): Query = Query(firestore, collectionPath, orders, fieldValues.toList(), limit)

    /**
     * Any value is kept here, while Firestore throws IllegalArgumentException for a limit that is
     * not positive.
     */
    fun limit(limit: Long): Query = Query(firestore, collectionPath, orders, cursor, limit)

    /** As Firestore does, a document without one of the ordered fields is left out. */
    fun get(): Task<QuerySnapshot> {
        val documents = firestore.query(collectionPath).documents
            .filter { document -> orders.all { document.get(it.first) != null } }
            .sortedWith { a, b -> compare(values(a), values(b)) }
            .filter { document -> cursor == null || compare(values(document), cursor) > 0 }
        // The task is already complete on return, while Firestore's completes later, once the
        // server or cache answers.
        return Tasks.forResult(QuerySnapshot(documents.take(minOf(limit, Int.MAX_VALUE.toLong()).toInt())))
    }

    private fun values(document: DocumentSnapshot): List<Any?> = orders.map { document.get(it.first) }

    @Suppress("UNCHECKED_CAST")
    private fun compare(first: List<Any?>, second: List<Any?>): Int {
        orders.forEachIndexed { index, (_, direction) ->
            val a = first[index]
            val b = second[index]
            val order = if (a is Number && b is Number) a.toDouble().compareTo(b.toDouble())
            else compareValues(a as Comparable<Any>?, b as Comparable<Any>?)
            if (order != 0) return if (direction == Direction.DESCENDING) -order else order
        }
        return 0
    }
}
