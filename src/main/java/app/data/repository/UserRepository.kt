/*
 * Keeps live user data and progress in two state flows, which Firestore snapshot listeners fill.
 * The listeners are registered at construction. Both flows start as loading and change only when
 * those listeners emit. The repository also pages users by star count into a list the caller
 * keeps.
 */
package app.data.repository

import android.util.Log
import app.ads.FirestorePaths
import app.data.dao.PacksDao
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import app.util.getUserId
import com.google.firebase.firestore.Query
import kotlinx.coroutines.flow.MutableStateFlow

open class UserRepository(val databaseDao: PacksDao) {

  val userDataFlow: MutableStateFlow<ResultData<UserDataModel>> = MutableStateFlow(ResultData.loading())
  val userProgressFlow: MutableStateFlow<ResultData<List<UserProgressData>>> = MutableStateFlow(ResultData.loading())

  /**
   * Registration runs at construction, so the user id is read once here. The listeners follow that
   * user until observeUserData is called again.
   */
  init {
    observeUserData()
  }

  /**
   * Each call adds one document listener and one progress listener, and nothing here removes them.
   */
  fun observeUserData() {
    val userId = getUserId()
    FirestorePaths.firestore.collection("users").document(userId)
        .addSnapshotListener(UserDataListener(this))

    val progressRefData = FirestorePaths.progressCollection(getUserId())
    progressRefData.addSnapshotListener(UserProgressListener(this))
  }

  fun logDebug(tag: String, value: String) {
    Log.d(tag, value)
  }

  /**
   * Appends up to [limit] users, by stars, after the last user of [userDataList] (ties by userId).
   */
  fun getUsersByStars(userDataList: MutableList<UserDataModel?>, limit: Long, result: (ResultData<List<UserDataModel?>>) -> Unit) {
    // Ordering by userId after stars gives each user a unique position, so startAfter(stars,
    // userId) can resume exactly there. For example, if the last user has 40 stars and id "b", the
    // next page starts with 40-star users after "b" and then users with fewer stars.
    var query = FirestorePaths.firestore.collection("users")
        .orderBy("stars", Query.Direction.DESCENDING).orderBy("userId")
    userDataList.lastOrNull()?.let { query = query.startAfter(it.stars, it.userId) }
    query.limit(limit).get().addOnCompleteListener(UserDataListFetchListener(userDataList, result))
  }
}
