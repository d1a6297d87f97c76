/*
 * Tells the resume-timer dialog's callback that the dialog is shown; skipped when no callback is
 * attached.
 */
package app.resume

import android.content.DialogInterface

class ResumeShowListener(private val resumeDialog: ResumeTimerDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        resumeDialog.resumeTimerCallback?.onResumeTimerDialogShown()
    }
}
