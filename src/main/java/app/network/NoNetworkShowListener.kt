/*
 * Notifies the no-network dialog's callback when the dialog is shown; skipped if the dialog or
 * callback is null.
 */
package app.network

import android.content.DialogInterface
import com.lorvivo.mathriddles.puzzles.dialog.network.NoNetworkDialog

class NoNetworkShowListener(private val noNetworkDialog: NoNetworkDialog) :
    DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        noNetworkDialog.dialog?.callback?.onNoNetworkDialogShown()
    }
}
