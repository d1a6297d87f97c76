/*
 * Reports any cancel of the exit dialog to its current callback as an exit cancellation.
 */
package app.exit

import android.content.DialogInterface

class ExitCancelListener(private val exitDialog: ExitDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        exitDialog.exitCallback?.onExitCancelled()
    }
}
