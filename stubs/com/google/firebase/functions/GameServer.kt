// Stand-in for the game's server (its Cloud Functions): computes each callable from the request and the Firestore stand-in.
package com.google.firebase.functions

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

/**
 * The server side of the callables, run on the Firestore stand-in for the signed-in user:
 * - users/{uid}: "gems" and "stars" (Long), the totals the app shows.
 * - users/{uid}/progress/{packId}: field "{levelId}" = {levelId, completed, unlocked, gemsEarned, starsEarned}.
 * - users/{uid}/hints/{packId} and users/{uid}/solutions/{packId}: field "{levelId}" = {levelId, gemsUsed, unlockedAt}.
 */
internal object GameServer {

    fun call(name: String, request: Map<*, *>): Any? {
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: throw FirebaseFunctionsException("UNAUTHENTICATED: $name needs a signed-in user")
        val firestore = FirebaseFirestore.getInstance()
        val user = firestore.collection("users").document(uid)
        // One call at a time, so each read-and-write of the totals is atomic.
        return synchronized(this) {
            when (name) {
                "submitAnswer" -> submitAnswer(user, request)
                "unlockHint" -> unlock(user, "hints", request)
                "unlockSolution" -> unlock(user, "solutions", request)
                "rewardGemsToUser" -> {
                    addToTotals(user, long(request, "gemsToReward"), 0L)
                    null
                }
                else -> throw FirebaseFunctionsException("NOT_FOUND: no function $name")
            }
        }
    }

    /**
     * Records the level as completed in the user's progress and adds its gems and stars to the
     * totals; answers {gemsReward, starsReward, timeTaken}. The gems are the level's reward the app
     * sends. The app sends the stars the level has earned so far (0 on a first completion), so when
     * none are sent they are derived from the time taken: 3 within a minute, 2 within three, else 1.
     */
    private fun submitAnswer(user: DocumentReference, request: Map<*, *>): Map<String, Int> {
        val packId = long(request, "packId")
        val levelId = long(request, "levelId")
        val timeTaken = long(request, "timeTaken")
        val gems = long(request, "gemsToReward")
        val stars = long(request, "starsToReward").takeIf { it > 0 }
            ?: when {
                timeTaken <= 60 -> 3L
                timeTaken <= 180 -> 2L
                else -> 1L
            }
        val progress = hashMapOf(
            "levelId" to levelId,
            "completed" to true,
            "unlocked" to true,
            "gemsEarned" to gems,
            "starsEarned" to stars
        )
        user.collection("progress").document(packId.toString())
            .set(hashMapOf(levelId.toString() to progress), SetOptions.merge())
        addToTotals(user, gems, stars)
        return hashMapOf(
            "gemsReward" to gems.toInt(),
            "starsReward" to stars.toInt(),
            "timeTaken" to timeTaken.toInt()
        )
    }

    /** Spends gemsUsed and records the unlock of the level's hint or solution; fails when gems are short. */
    private fun unlock(user: DocumentReference, collection: String, request: Map<*, *>): Any? {
        val packId = long(request, "packId")
        val levelId = long(request, "levelId")
        val gemsUsed = long(request, "gemsUsed")
        if (total(user, "gems") < gemsUsed) {
            throw FirebaseFunctionsException("FAILED_PRECONDITION: not enough gems")
        }
        addToTotals(user, -gemsUsed, 0L)
        val unlocked = hashMapOf("levelId" to levelId, "gemsUsed" to gemsUsed, "unlockedAt" to Timestamp.now())
        user.collection(collection).document(packId.toString())
            .set(hashMapOf(levelId.toString() to unlocked), SetOptions.merge())
        return null
    }

    /** The server's trigger on a new account: creates users/{uid} with the user's profile and empty totals. */
    fun onUserCreated(user: FirebaseUser) {
        FirebaseFirestore.getInstance().collection("users").document(user.uid).set(
            hashMapOf(
                "userId" to user.uid,
                "name" to (user.displayName ?: "Guest"),
                "avatar" to (user.photoUrl?.toString() ?: "INVALID"),
                "gems" to 0L,
                "stars" to 0L,
                "lastLogin" to Timestamp.now(),
                "updatedAt" to Timestamp.now()
            ), SetOptions.merge()
        )
    }

    private fun addToTotals(user: DocumentReference, gems: Long, stars: Long) {
        val totals = hashMapOf("gems" to total(user, "gems") + gems, "stars" to total(user, "stars") + stars)
        user.set(totals, SetOptions.merge())
    }

    /** The stand-in's tasks are complete on return, so the stored value can be read at once. */
    private fun total(user: DocumentReference, field: String): Long =
        (user.get().result.get(field) as Number?)?.toLong() ?: 0L

    private fun long(request: Map<*, *>, key: String): Long = (request[key] as Number?)?.toLong() ?: 0L
}
