/*
 * Turns a callable function's reply into GamePlayResultData, reading each value by the result keys
 * held in the shared CloudFunctionsApi.
 */
package app.cloud

import com.lorvivo.mathriddles.puzzles.model.GamePlayResultData
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult

class GamePlayResultListener(private val puzzleApi: CloudFunctionsApi, private val callback: ((ResultData<GamePlayResultData>) -> Unit)) : OnCompleteListener<HttpsCallableResult> {
    override fun onComplete(task: Task<HttpsCallableResult>) {
        if (task.isSuccessful) {
            val result = task.result.data as? HashMap<String, Any?>
            // A reply that isn't a map, or that lacks a key, yields 0 for that value; e.g. a reply
            // holding only gemsReward 5 gives (5, 0, 0).
            val gemsReward = result?.get(puzzleApi.gemsRewardKey) as Int? ?: 0
            val starsReward = result?.get(puzzleApi.starsRewardKey) as Int? ?: 0
            val timeTaken = result?.get(puzzleApi.timeTakenKey) as Int? ?: 0

            callback(ResultData.success(GamePlayResultData(gemsReward, starsReward, timeTaken)))
        } else {
            callback(ResultData.failure())
        }
    }

}
