/*
 * Does nothing with the PacksModel that packsObserver hands it.
 */
package com.lorvivo.mathriddles.puzzles.ui.gameplay

import com.lorvivo.mathriddles.puzzles.model.PacksModel

object PacksModelCallback : Function1<PacksModel, Unit> {
    public override fun invoke(it: PacksModel) {
    }
}
