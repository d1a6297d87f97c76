/*
 * Separate hooks for a dialog's negative and positive button clicks.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface DialogTwoActionsCallback {
    fun onNegativeButtonClick()
    fun onPositiveButtonClick()
}
