/*
 * Drives level progress for the signed-in user through Firestore and callable Cloud Functions.
 * Unlocking a level writes straight to the user's progress collection, while solution and hint
 * unlocks and completed-level submissions go through server functions named in CloudFunctionsApi.
 * Their results come back through the listener classes. Every public method is asynchronous and
 * reports only through its result callback.
 */
package app.data.repository

import app.ads.FirestorePaths
import app.cloud.BooleanResultListener
import app.cloud.CloudFunctionsApi
import app.cloud.GamePlayResultListener
import app.cloud.UnlockResultListener
import app.data.dao.PacksDao
import app.di.KoinHelper
import app.util.getUserId
import com.lorvivo.mathriddles.puzzles.model.CompletedLevelData
import com.lorvivo.mathriddles.puzzles.model.GamePlayResultData
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingHintDataModel
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData
import com.lorvivo.mathriddles.puzzles.model.UnlockingSolutionDataModel
import com.google.firebase.firestore.SetOptions
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import java.util.HashMap

class UnlockLevelRepository(databaseDao: PacksDao) : UserRepository(databaseDao), KoinComponent {

    /**
     * Resolved from Koin on first use rather than at construction; the synchronized lazy gives
     * concurrent first calls one instance.
     */
    val service: CloudFunctionsApi by  lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<CloudFunctionsApi>()
    }

    /**
     * getUserId() as a default runs on each call that omits userId.
     */
    fun unlockLevel(userId: String = getUserId(), unlockingLevelData: UnlockingLevelData, result:(ResultData<Boolean>) -> Unit){
        val progressCollection = FirestorePaths.progressCollection(userId)
        val levelData = HashMap<String, Any>()

        levelData["unlocked"] = true
        levelData["levelId"] = unlockingLevelData.levelId

        val packData = HashMap<String, Any>()
        // The level id becomes a field name inside the pack document: packId 3 and levelId 7 give
        // document "3" a field "7" holding unlocked true and levelId 7.
        packData[unlockingLevelData.levelId.toString()] = levelData

        // Merge keeps fields already in the document, so other levels' entries survive this write.
        progressCollection.document(unlockingLevelData.packId.toString())
            .set(packData, SetOptions.merge())
            .addOnCompleteListener(ResultCallbackListener(result))
    }

    /**
     * Reports success when the level's solution is recorded as unlocked in
     * users/{userId}/solutions/{packId}, where the server's unlockSolution records it.
     */
    fun getSolutionStatus(packId: Int, levelId: Int, result: (ResultData<Boolean>) -> Unit) {
        // Fetches the whole pack document once and hands levelId, with this repository, to
        // SolutionCheckListener.
        FirestorePaths.userDocument(getUserId()).collection("solutions").document(packId.toString())
            .get().addOnCompleteListener(SolutionCheckListener(this, levelId, result))
    }

    /** The server spends the gems and records the unlocked solution. */
    fun unlockSolution(data: UnlockingSolutionDataModel, result: (ResultData<Boolean>) -> Unit) {
        // The payload uses the keys defined in CloudFunctionsApi; only success or failure reaches
        // result.
        service.functions.getHttpsCallable(service.unlockSolutionFunctionName)
            .call(hashMapOf(service.packIdKey to data.packId, service.levelIdKey to data.levelId, service.gemsUsedKey to data.gemsUsed))
            .addOnCompleteListener(BooleanResultListener(result))
    }

    /** The server spends the gems and records the unlocked hint in users/{userId}/hints/{packId}. */
    fun unlockHint(data: UnlockingHintDataModel, result: (ResultData<Boolean>) -> Unit) {
        service.functions.getHttpsCallable(service.unlockHintFunctionName)
            .call(hashMapOf(service.packIdKey to data.packId, service.levelIdKey to data.levelId, service.gemsUsedKey to data.gemsUsed))
            .addOnCompleteListener(UnlockResultListener(result))
    }

    /**
     * Makes KoinComponent lookups, including service, use the container from KoinHelper.
     */
    override fun getKoin(): Koin {
        return KoinHelper.globalKoin()
    }

    /**
     * Records a completed level through the server's submitAnswer; on success the next level is
     * unlocked, and the result (the gems and stars added) goes to [result] either way.
     */
    @Suppress("UNCHECKED_CAST")
    fun addCompletedLevelResult(
        data: CompletedLevelData,
        unlockingLevelData: UnlockingLevelData,
        result: (ResultData<GamePlayResultData>) -> Unit
    ) {
        // The unchecked cast only widens the callback's type to the nullable form that
        // UnlockLevelResultHandler takes.
        service.functions.getHttpsCallable(service.submitAnswerFunctionName)
            .call(
                hashMapOf(
                    service.packIdKey to data.packId,
                    service.levelIdKey to data.levelId,
                    service.timeTakenKey to data.timeTaken,
                    service.gemsToRewardKey to data.gemsToReward,
                    service.starsToRewardKey to data.starsToReward
                )
            )
            .addOnCompleteListener(
                GamePlayResultListener(
                    service,
                    UnlockLevelResultHandler(this, unlockingLevelData, result as (ResultData<GamePlayResultData?>) -> Unit)
                )
            )
    }
}
