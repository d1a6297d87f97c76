/*
 * Reports the no-network dialog being shown, closed, or dismissed.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface CloseNetworkDialogCallback {
    fun onNoNetworkDialogShown()
    fun onNoNetworkDialogClose()
    fun onNoNetworkDialogDismissed()
}
