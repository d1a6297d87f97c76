/*
 * Saving takes two asynchronous steps. When the token task succeeds, its result is written with
 * update, and TokenAddListener reports how that write ended. If the token task fails, the callback
 * gets failure at once and Firestore is never touched.
 */
package app.data.repository

import app.ads.FirestorePaths
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Stores the fetched token in the "token" field of the user document of userId.
 */
class TokenSaveListener(
  private val userId: String,
  private val callback: (ResultData<Boolean>) -> Unit,
) : OnCompleteListener<String> {
  override fun onComplete(task: Task<String>) {
    if (task.isSuccessful) {
      val newToken = task.result
      val userDocument = FirestorePaths.userDocument(userId)
      // A Firestore update fails when the document does not exist, and that failure reaches the
      // callback through TokenAddListener.
      userDocument.update("token", newToken)
          .addOnCompleteListener(TokenAddListener(callback))
    } else {
      callback(ResultData.failure())
    }
  }
}
