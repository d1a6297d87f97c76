/*
 * Reports a cancel of the resume-timer dialog to its callback; does nothing when none is attached.
 */
package app.resume

import android.content.DialogInterface

class ResumeCancelListener(private val resumeDialog: ResumeTimerDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        resumeDialog.resumeTimerCallback?.onResumeTimerDialogCancelled()
    }
}
