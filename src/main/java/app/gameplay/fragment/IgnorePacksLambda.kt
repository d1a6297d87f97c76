/*
 * Singleton pack callback that accepts a PacksModel and does nothing.
 */
package app.gameplay.fragment

import com.lorvivo.mathriddles.puzzles.model.PacksModel

object IgnorePacksLambda : (PacksModel) -> Unit {
    override fun invoke(pack: PacksModel) {

    }

}
