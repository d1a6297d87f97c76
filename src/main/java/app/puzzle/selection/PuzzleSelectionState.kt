/*
 * Holds puzzle selection state on a view model built with the unlock-level repository, starting
 * with skippedTime -1 and the INVALID pack and level.
 */
package app.puzzle.selection

import app.base.BaseViewModel
import app.data.repository.UnlockLevelRepository
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel

class PuzzleSelectionState(repository: UnlockLevelRepository) : BaseViewModel(repository) {
    var skippedTime = -1
    var selectedPack = PacksModel.INVALID
    var selectedLevel = LevelsModel.INVALID
}
