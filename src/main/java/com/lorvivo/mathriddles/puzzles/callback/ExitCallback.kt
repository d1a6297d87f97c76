package com.lorvivo.mathriddles.puzzles.callback

/**
 * Two outcomes with no arguments: exit confirmed, or onExitCancelled.
 */
interface ExitCallback {
    fun onExitConfirmed()
    fun onExitCancelled()
}
