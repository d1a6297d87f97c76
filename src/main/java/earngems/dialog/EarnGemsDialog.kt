/*
 * Loads a rewarded ad when the dialog is created and reacts to the ad manager's status. A loaded
 * ad enables the watch button, a failure replaces the message text, and a reward asks the view
 * model to credit GEMS_REWARD. The view model's result then either shows a toast and dismisses the
 * dialog, or shows an error in the message text. A tap disables the button and shows the ad over
 * the host activity.
 */
package earngems.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import app.ads.RewardedAdManager
import app.base.ViewModelDialogFragment
import app.reward.viewmodel.EarnViewModel
import app.reward.viewmodel.runReward
import com.google.android.material.button.MaterialButton
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.AdStatusResult
import org.koin.android.ext.android.inject

/**
 * Offers a rewarded ad; once it has been watched the server adds [GEMS_REWARD] gems to the user.
 */
class EarnGemsDialog : ViewModelDialogFragment<EarnViewModel>(EarnViewModel::class, R.layout.dialog_earn_gems, wrapContent = true),
    View.OnClickListener {

    val fragmentTag = "EarnGemsDialog"
    private val rewardedAdManager: RewardedAdManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading first replaces the status of an earlier ad, so an old reward is not replayed.
        rewardedAdManager.loadAd()
        rewardedAdManager.adStatus.observe(this) { status ->
            when (status) {
                is AdStatusResult.AdLoaded -> dialog?.findViewById<View>(R.id.button_watch_ad)?.isEnabled = true
                is AdStatusResult.AdFailed -> showMessage(getString(R.string.earn_gems_ad_failed))
                is AdStatusResult.UserRewarded -> viewModel.runReward(GEMS_REWARD)
                else -> {}
            }
        }
        // Only success dismisses; a failure leaves the dialog open, with the error shown in place
        // of the message.
        viewModel.resultLiveData.observe(this, createResultObserver<Boolean>({}, {
            Toast.makeText(requireContext(), getString(R.string.earn_gems_rewarded, GEMS_REWARD), Toast.LENGTH_SHORT).show()
            dismiss()
        }, { showMessage(getString(R.string.something_went_wrong_message)) }))
    }

    /**
     * Views are looked up on the dialog that super created, and the message is formatted with
     * GEMS_REWARD.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        findViewById<AppCompatTextView>(R.id.text_view_message).text = getString(R.string.earn_gems_message, GEMS_REWARD)
        findViewById<MaterialButton>(R.id.button_watch_ad).setOnClickListener(this@EarnGemsDialog)
    }

    override fun onClick(view: View?) {
        // Disabled before showing, so one tap shows one ad; only an AdLoaded status enables the
        // button again.
        view?.isEnabled = false
        rewardedAdManager.showAd(requireActivity())
    }

    private fun showMessage(message: String) {
        // Null-safe, so a status that arrives after the dialog is gone changes nothing.
        dialog?.findViewById<AppCompatTextView>(R.id.text_view_message)?.text = message
    }

    companion object {
        const val GEMS_REWARD = 5L
    }
}
