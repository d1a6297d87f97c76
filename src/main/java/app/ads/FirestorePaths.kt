package app.ads

import c.e.d.z.b
import c.e.d.z.f_2
import com.google.firebase.firestore.FirebaseFirestore

object FirestorePaths {
    private var firestore: FirebaseFirestore = c.e.b.d.d.p.a.O0(c.e.d.g0.a.a)

    /**
     * Both paths share users/{userId}; progress sits beneath that user document.
     */
    fun progressCollection(userId: String): b =
        firestore.a("users").e(userId).b("progress")

    fun userDocument(userId: String): f_2 =
        firestore.a("users").e(userId)
}
