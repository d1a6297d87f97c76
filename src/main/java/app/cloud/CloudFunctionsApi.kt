/*
 * Collects the callable function names and the payload and result keys that the repository and the
 * result listeners use, so both sides read one set of strings.
 */
package app.cloud

import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson

class CloudFunctionsApi{

    val functions = FirebaseFunctions.getInstance()

    init {
        // The created instance is not kept.
        Gson()
    }

    val rewardFunctionName = "rewardGemsToUser"
    val submitAnswerFunctionName = "submitAnswer"
    val unlockHintFunctionName = "unlockHint"
    val unlockSolutionFunctionName = "unlockSolution"
    val gemsToRewardKey = "gemsToReward"

    val packIdKey = "packId"
    val levelIdKey = "levelId"
    val timeTakenKey = "timeTaken"

    val starsToRewardKey = "starsToReward"
    val gemsRewardKey = "gemsReward"
    val starsRewardKey = "starsReward"
    val gemsUsedKey = "gemsUsed"

}
