/*
 * Turns a finished Void task into a callback result: success(true) when the task succeeded,
 * otherwise failure with no error detail.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ResultCallbackListener(private val callback: (ResultData<Boolean>) -> Unit) : OnCompleteListener<Void> {
  override fun onComplete(task: Task<Void>) {
    if (task.isSuccessful) {
      callback(ResultData.success(true))
    } else {
      callback(ResultData.failure())
    }
  }
}
