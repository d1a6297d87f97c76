/*
 * Passes the dialog's show event to the fragment's callback, if one is set.
 */
package app.ui.wondialog

import android.content.DialogInterface

class WonDialogShowListener(private val fragment: WonDialogFragment) : DialogInterface.OnShowListener {
  override fun onShow(dialogInterface: DialogInterface?) {
    fragment.callback?.onDialogShown()
  }
}
