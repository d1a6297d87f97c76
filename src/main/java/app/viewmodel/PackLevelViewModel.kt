/*
 * Holds the pack and level a screen is working on, plus a result LiveData, on top of BaseViewModel
 * with the unlock-level repository.
 */
package app.viewmodel

import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import androidx.lifecycle.MutableLiveData

class PackLevelViewModel(
    repository: UnlockLevelRepository
) : BaseViewModel(repository) {
    /**
     * INVALID until a screen assigns real models; callers compare against it rather than null.
     */
    var packsModel: PacksModel = PacksModel.INVALID

    var levelsModel: LevelsModel = LevelsModel.INVALID

    /**
     * Typed Any?, so observers get values with no compile-time type, and null is allowed.
     */
    val resultLiveData = MutableLiveData<Any?>()
}
