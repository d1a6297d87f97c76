/*
 * Single hook for the click on a dialog's only button.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface DialogOneActionCallback {
    fun onDialogButtonClick()
}
