/*
 * Does nothing with the level list that levelsObserver hands it.
 */
package com.lorvivo.mathriddles.puzzles.ui.gameplay

object LevelsListCallback : Function1<List<*>, Unit> {
    public override fun invoke(it: List<*>) {
    }
}
