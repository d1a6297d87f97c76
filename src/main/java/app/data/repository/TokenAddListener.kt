/*
 * Ends the token-saving chain that TokenSaveListener starts: the callback gets success(true) once
 * the update task succeeds, and failure otherwise.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TokenAddListener(private val callback: (ResultData<Boolean>) -> Unit) : OnCompleteListener<Void> {
  override fun onComplete(addTokenTask: Task<Void>) {
    if (addTokenTask.isSuccessful) {
      callback(ResultData.success(true))
    } else {
      callback(ResultData.failure())
    }
  }
}
