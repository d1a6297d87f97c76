/*
 * Asks the user to confirm leaving the app. The cancel button, the confirm button and any dialog
 * cancel all call the host's ExitCallback. A native ad slot is configured from remote config. The
 * callback is taken from the context in onAttach and cleared in onDetach, so events after detach
 * are dropped. Views are wired in onActivityCreated, when the dialog already exists.
 */
package app.exit

import android.content.Context
import android.os.Bundle
import android.view.View
import app.base.LayoutDialogFragment
import app.config.remote.RemoteConfigHolder
import app.util.setupAd
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.ExitCallback
import com.google.android.material.button.MaterialButton
import com.greedygame.core.adview.GGAdview
import org.json.JSONObject

class ExitDialog : LayoutDialogFragment(R.layout.fragment_dialog_exit, false, true),
    View.OnClickListener {
    /**
     * Null unless the host context implements ExitCallback; every use goes through a safe call.
     */
    var exitCallback: ExitCallback? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            findViewById<MaterialButton>(R.id.button_cancel).run {
                setOnClickListener(this@ExitDialog)
            }
            findViewById<MaterialButton>(R.id.button_confirm).run {
                setOnClickListener(this@ExitDialog)
            }
            setOnCancelListener(ExitCancelListener(this@ExitDialog))
        }
        dialog?.apply {
            // The remote config entry is a JSON string that is parsed twice, once for unit_id and
            // once for is_visible; a missing key or malformed JSON throws JSONException here.
            findViewById<GGAdview>(R.id.ad_view)
                .setupAd(unitId = JSONObject(RemoteConfigHolder.remoteConfig.getString("app_exit_dialog_native")).getString("unit_id"),
                    isEnabled = JSONObject(RemoteConfigHolder.remoteConfig.getString("app_exit_dialog_native")).getBoolean("is_visible"))
        }
    }

    override fun onAttach(context: Context) {
        if (context is ExitCallback) {
            exitCallback = context
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        exitCallback = null
        super.onDetach()
    }

    /**
     * Each button notifies the callback before dismissing; clicks from any other view id are
     * ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_cancel -> {
                exitCallback?.onExitCancelled()
                // Dismissing rather than cancelling keeps the cancel listener from reporting the
                // same event a second time.
                dismiss()
            }
            R.id.button_confirm -> {
                exitCallback?.onExitConfirmed()
                dismiss()
            }
        }
    }

}
