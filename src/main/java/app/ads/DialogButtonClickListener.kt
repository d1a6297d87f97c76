/*
 * Dialog button handler that runs the optional one-action callback and then dismisses the dialog,
 * even when no callback was given.
 */
package app.ads

import android.content.DialogInterface
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback

class DialogButtonClickListener(
    private val callback: DialogOneActionCallback?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        callback?.onDialogButtonClick()
        dialog.dismiss()
    }
}
