/*
 * Does nothing with the GameResult that gameResultObserver hands it.
 */
package com.lorvivo.mathriddles.puzzles.ui.gameplay

import com.lorvivo.mathriddles.puzzles.model.GameResult

object GameResultCallback : Function1<GameResult, Unit> {
    public override fun invoke(it: GameResult) {
    }
}
