package app.data.repository

import app.ads.FirestorePaths
import app.cloud.CloudFunctionsApi
import app.data.dao.PacksDao
import app.di.KoinHelper
import app.util.getUserId
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData
import com.google.firebase.firestore.SetOptions
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import java.util.HashMap

class UnlockLevelRepository(databaseDao: PacksDao) : UserRepository(databaseDao), KoinComponent {

    val service: CloudFunctionsApi by  lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<CloudFunctionsApi>()
    }

    fun unlockLevel(userId: String = getUserId(), unlockingLevelData: UnlockingLevelData, result:(ResultData<Boolean>) -> Unit){
        val levelDocument = FirestorePaths.progressCollection(userId)
        val documentData = HashMap<String, Any>()

        documentData["unlocked"] = true
        documentData["levelId"] = unlockingLevelData.levelId

        val batchData = HashMap<String, Any>()
        batchData[unlockingLevelData.levelId.toString()] = documentData

        // Merge leaves other levels' entries in the pack document intact. For example, unlocking
        // level 3 of pack 2 writes {"3": {unlocked, levelId}} into document "2".
        levelDocument.document(unlockingLevelData.packId.toString())
            .set(batchData, SetOptions.merge())
            .addOnCompleteListener(ResultCallbackListener(result))
    }

    /**
     * Both the lazy service and other Koin lookups resolve from the global instance.
     */
    override fun getKoin(): Koin {
        return KoinHelper.globalKoin()
    }
}
