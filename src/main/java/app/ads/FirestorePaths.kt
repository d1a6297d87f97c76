/*
 * Builds Firestore references for per-user data at users/{userId} and its progress subcollection
 * at users/{userId}/progress. Because firestore is a var, assigning it changes the instance that
 * later calls use.
 */
package app.ads

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

object FirestorePaths {
    var firestore: FirebaseFirestore = Firebase.firestore

    fun progressCollection(userId: String): CollectionReference =
        firestore.collection("users").document(userId).collection("progress")

    fun userDocument(userId: String): DocumentReference =
        firestore.collection("users").document(userId)
}
