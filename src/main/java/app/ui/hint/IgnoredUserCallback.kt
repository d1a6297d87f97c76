/*
 * A user-data callback that does nothing, for observers needing no reaction.
 */
package app.ui.hint

import com.lorvivo.mathriddles.puzzles.model.UserDataModel

object IgnoredUserCallback : (UserDataModel) -> Unit {
    override fun invoke(userData: UserDataModel) {
    }
}
