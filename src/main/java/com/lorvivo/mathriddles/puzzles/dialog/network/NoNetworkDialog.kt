/*
 * Holds a full-window, slide-animated dialog and dismisses it when an observed lifecycle reaches
 * ON_DESTROY. Any failure during dismissal is reported to Crashlytics instead of being thrown.
 */
package com.lorvivo.mathriddles.puzzles.dialog.network

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.CloseNetworkDialogCallback
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class NoNetworkDialog : LifecycleObserver {
    val tag = "NoNetworkDialog"
    /**
     * Stays null until assigned; dismissDialog then does nothing.
     */
    var dialog: CloseNetworkDialogWindow? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dismissDialog() {
        runCatching {
            dialog?.dismiss()
        }.onFailure {
            Firebase.crashlytics.recordException(it)
        }
    }

    class CloseNetworkDialogWindow(dialogContext: Context, var callback: CloseNetworkDialogCallback?) :
        Dialog(dialogContext, R.style.DialogSlideAnim) {

        init {
            // The transparent root background and the consumed system insets let the dialog
            // content draw without padding for the system bars.
            window?.decorView?.rootView?.setBackgroundResource(R.color.transparent)

            window?.decorView?.setOnApplyWindowInsetsListener { _, insets ->
                insets.consumeSystemWindowInsets()
            }

        }
    }
}
