/*
 * Shows a loading dialog that cannot be cancelled, with a message and an optional spinner, and
 * reuses one dialog instance for each helper object. Each showDialog call inflates a fresh content
 * view and registers the helper with the given lifecycle owner. The owner's destroy event then
 * dismisses the dialog. The nested dialog class sets a translucent background and consumes system
 * window insets, so views inside it do not receive them.
 */
package com.lorvivo.mathriddles.puzzles.utility

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.View.OnApplyWindowInsetsListener
import android.view.WindowInsets
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.lorvivo.mathriddles.puzzles.R

class LoadingProgressDialog : LifecycleObserver {
    lateinit var dialog: LoadingDialog

    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dismissDialog() {
        // The destroy event can arrive for an owner whose showDialog failed before any dialog was
        // built, so dismissal is guarded.
        if (::dialog.isInitialized) {
            dialog.dismiss()
        }
    }

    fun showDialog(
        context: Context,
        text: CharSequence?,
        showLoadingProgressbar: Boolean,
        lifecycleOwner: LifecycleOwner
    ): Dialog {
        try {
            // The cast needs an Activity context; any other context throws ClassCastException,
            // which the catch below logs.
            val inflater = (context as Activity).layoutInflater

            val view = inflater.inflate(R.layout.view_progress_dialog, null)
            view.findViewById<AppCompatTextView>(R.id.text_view_progress_text).text = text
            view.findViewById<ProgressBar>(R.id.progress_bar_loader).visibility =
                if (showLoadingProgressbar) View.VISIBLE else View.GONE

            // The lifecycle registry ignores a repeat registration from the same owner, but each
            // distinct owner passed in also gets this helper as an observer.
            lifecycleOwner.lifecycle.addObserver(this)

            // Only the first call builds the dialog. Each call sets its content, so later calls show
            // the existing dialog again with their own text.
            if (::dialog.isInitialized.not()) {
                dialog = LoadingDialog(context)
                dialog.setCancelable(false)
            }
            dialog.setContentView(view)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    class LoadingDialog(context: Context) :
        Dialog(context, R.style.ProgressDialogTheme) {
        init {
            window?.decorView?.rootView?.setBackgroundResource(R.color.translucent)
            window?.decorView?.setOnApplyWindowInsetsListener(InsetsConsumer)
        }

        private object InsetsConsumer : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View?, insets: WindowInsets): WindowInsets {
                // The returned insets have their system window part set to zero, so children of
                // the decor view are laid out as if no bars were present.
                return insets.consumeSystemWindowInsets()
            }
        }
    }
}
