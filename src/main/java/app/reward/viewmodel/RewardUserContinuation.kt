/*
 * Starts a reward: it marks the result as loading and calls the reward callable with the amount
 * under gemsToRewardKey. BooleanResultListener then posts the completed task's result back.
 */
package app.reward.viewmodel

import app.cloud.BooleanResultListener
import com.lorvivo.mathriddles.puzzles.model.ResultData

internal fun EarnViewModel.runReward(rewardAmount: Long){
    // Uses setValue directly, so this must be called on the main thread.
    resultLiveData.value = ResultData.loading()

    // Calls the reward cloud function with the amount to credit
    userDataFunctions.functions.getHttpsCallable(userDataFunctions.rewardFunctionName)
        .call(
            hashMapOf(
                userDataFunctions.gemsToRewardKey to rewardAmount
            )
        )
        .addOnCompleteListener(BooleanResultListener(resultLiveData::setValue))

}
