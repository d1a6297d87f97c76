/*
 * A single no-op callback that receives any list and discards it.
 */
package com.lorvivo.mathriddles.puzzles.ui.gameplay

/**
 * Ignores the progress lists delivered to userProgressObserver.
 */
object UserProgressListCallback : Function1<List<*>, Unit> {
    public override fun invoke(it: List<*>) {
    }
}
