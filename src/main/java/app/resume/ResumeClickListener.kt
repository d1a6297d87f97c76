/*
 * On a resume click it notifies the callback first and then dismisses the given dialog, which
 * fires no cancel event.
 */
package app.resume

import android.app.Dialog
import android.view.View

class ResumeClickListener(private val resumeDialog: ResumeTimerDialog, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        resumeDialog.resumeTimerCallback?.onResumeGameClicked()
        dialog.dismiss()
    }
}
