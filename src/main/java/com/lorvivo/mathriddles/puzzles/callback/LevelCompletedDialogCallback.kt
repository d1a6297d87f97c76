/*
 * Level-completed dialog events: next level chosen, dialog shown, or dialog cancelled.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface LevelCompletedDialogCallback {
    fun onPlayNextLevelClicked()
    fun onDialogShown()
    fun onDialogCancelled()
}
