/*
 * Rebuilds user progress from each snapshot of a progress query and publishes it to
 * repository.userProgressFlow. Every document becomes one UserProgressData, whose map has the
 * document id as its single key and a map of level id to UserProgress as its value. The list keeps
 * the documents in snapshot order. A snapshot with no documents, or a null one, gives failure, and
 * errored events publish nothing.
 */
package app.data.repository

import android.util.Log
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgress
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import java.util.HashMap

class UserProgressListener(private val repository: UserRepository) :
    EventListener<QuerySnapshot> {
    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {

        if (error == null) {
            repository.logDebug(
                "BaseDatabase",
                "getUserProgress value: ${value?.documents}"
            )

            val userProgressList = mutableListOf<UserProgressData>()
            value?.documents?.forEach { documentSnapshot ->
                val resultMap = HashMap<Int, UserProgress>()
                repository.logDebug(
                    "BaseDatabase",
                    "getUserProgress id: ${documentSnapshot?.id}"
                )

                repository.logDebug(
                    "BaseDatabase",
                    "getUserProgress data: ${documentSnapshot?.data}"
                )

                // These casts throw if the id or data is null. The generic arguments are unchecked
                // at runtime, so the map values are still raw Firestore values, not UserProgress
                // objects.
                val id = documentSnapshot?.id as String
                val packsData = documentSnapshot.data as HashMap<String, HashMap<Int, UserProgress>>
                // Each entry is re-read through JSON as a UserProgress and keyed by its level id
                packsData.values.forEach {
                    val gson = Gson()
                    val dataString =
                        gson.toJson(it)
                    val item: UserProgress = Gson().fromJson(
                        dataString,
                        UserProgress::class.java
                    )
                    // Entries are keyed by their levelId, so a later entry with the same levelId
                    // replaces an earlier one: two entries with levelId 3 leave one.
                    resultMap[item.levelId] = item
                }

                // Each document gets its own UserProgressData, so the outer map always holds
                // exactly one key.
                val userProgressData = UserProgressData(hashMapOf(id to resultMap))
                userProgressList.add(userProgressData)

                Log.d("BaseDatabase", "documentSnapshot progressList: $userProgressList")
            }

            // Failure comes only when no documents arrived. A document with no entries still
            // counts and yields an empty inner map.
            val resultData: ResultData<List<UserProgressData>> =
                if (userProgressList.isNotEmpty()) {
                    ResultData.success(userProgressList)
                } else {
                    ResultData.failure()
                }
            Log.e(
                "BaseDatabase",
                "getUserProgress: _updateUserDataProgressFlow emitted: $resultData"
            )
            repository.userProgressFlow.value = resultData
        }
    }
}
