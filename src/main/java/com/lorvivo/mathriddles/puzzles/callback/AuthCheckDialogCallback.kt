/*
 * Reports an auth dialog being shown or closed, or authentication succeeding.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface AuthCheckDialogCallback {
    fun onAuthDialogShown()
    fun onAuthDialogClosed()
    fun onAuthSuccessful()
}
