/*
 * Handles keys on the no-network dialog: on back release it logs, and only while offline asks the
 * callback to close.
 */
package app.network

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.KeyEvent
import app.util.isNetworkConnected
import com.lorvivo.mathriddles.puzzles.dialog.network.NoNetworkDialog

class NoNetworkKeyListener(
    private val noNetworkDialog: NoNetworkDialog,
    private val context: Context
) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP counts, so one back press is handled once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            Log.d(noNetworkDialog.tag, "callback called")
            if (!context.isNetworkConnected()) {
                noNetworkDialog.dialog?.callback?.onNoNetworkDialogClose()
            }
        }
        // Returning true consumes every key, so back never closes the dialog by itself, even when
        // online.
        return true
    }
}
