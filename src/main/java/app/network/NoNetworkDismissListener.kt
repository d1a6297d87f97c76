/*
 * Notifies the no-network dialog's callback on dismiss; nothing is sent if the inner dialog or the
 * callback is null.
 */
package app.network

import android.content.DialogInterface
import com.lorvivo.mathriddles.puzzles.dialog.network.NoNetworkDialog

class NoNetworkDismissListener(private val noNetworkDialog: NoNetworkDialog) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        noNetworkDialog.dialog?.callback?.onNoNetworkDialogDismissed()
    }
}
