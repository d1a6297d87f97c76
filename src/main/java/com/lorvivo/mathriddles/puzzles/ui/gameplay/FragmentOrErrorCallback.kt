package com.lorvivo.mathriddles.puzzles.ui.gameplay

import com.lorvivo.mathriddles.puzzles.R
import app.ui.wondialog.WonDialogFragment
import app.util.showOneActionDialog

/**
 * Dispatches on id. With 0, it calls dismiss() on any current won dialog and shows a new
 * WonDialogFragment. With 1, it calls dismiss() and shows the error dialog. target must be a
 * GamePlayActivity, and other ids throw NullPointerException.
 */
class FragmentOrErrorCallback(private val id: Int, private val target: Any) :
        Function1<String, Unit> {

    public override fun invoke(message: String) {
        when (id) {
            0 -> {
                val activity = target as GamePlayActivity
                activity.wonDialog?.dismiss()
                val dialog = WonDialogFragment()
                activity.wonDialog = dialog
                dialog.show(activity.supportFragmentManager, activity.wonDialog?.tag)
            }

            1 -> {
                (target as GamePlayActivity).wonDialog?.dismiss()
                val activity = target as GamePlayActivity
                activity.showOneActionDialog(
                        title = activity.getString(R.string.error_title),
                        subTitle = activity.getString(R.string.something_went_wrong_message),
                        buttonText = activity.getString(R.string.ok)
                        )
            }
            else -> throw NullPointerException()
        }
    }
}
