/*
 * Resume-timer dialog events: resume chosen, dialog shown, or dialog cancelled.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface ResumeTimerDialogCallback {
    fun onResumeGameClicked()
    fun onResumeTimerDialogShown()
    fun onResumeTimerDialogCancelled()
}
