package com.lorvivo.mathriddles.puzzles.callback

/**
 * Two outcomes with no arguments: exit confirmed, or onEditCancelled.
 */
interface ExitCallback {
    fun onExitConfirmed()
    fun onEditCancelled()
}
