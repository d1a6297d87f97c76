/*
 * A level callback that does nothing, for observers needing no reaction.
 */
package app.ui.hint

import com.lorvivo.mathriddles.puzzles.model.LevelsModel

object IgnoredLevelCallback : (LevelsModel) -> Unit {
    override fun invoke(level: LevelsModel) {
    }
}
