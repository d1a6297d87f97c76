/*
 * Runs the full-screen dialog shown after a level ends, using the same GameViewModel type as the
 * game screen. In onActivityCreated it subscribes three observers to the view model's user data,
 * progress and game result streams, wires the buttons and gem card, and sets up a banner from a
 * remote config JSON value. The game result observer shows the celebrations layout while loading.
 * On a Won result it switches to the congrats layout and fills it from the selected level, pack
 * colour, time and rewards; any other result dismisses the dialog. Clicks and cancel go to a host
 * callback, captured in onAttach and cleared in onDetach.
 */
package app.ui.wondialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.LevelCompletedDialogCallback
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.GameResultModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import com.lorvivo.mathriddles.puzzles.views.UserPointsView
import com.lorvivo.mathriddles.puzzles.views.WonStarsView
import com.google.android.material.button.MaterialButton
import com.greedygame.core.adview.GGAdview
import org.json.JSONObject
import app.base.ViewModelDialogFragment
import app.util.disableWindowInsets
import app.util.parseColorStateList
import app.util.setupAd
import app.game.levels.GameViewModel
import app.config.remote.RemoteConfigHolder
import earngems.dialog.EarnGemsDialog

/**
 * The Won branch reads selectedLevel, selectedPack, timeTaken, gameResult and randomImageResId
 * from viewModel, so those must be set before a Won result arrives.
 */
class WonDialogFragment :
  ViewModelDialogFragment<GameViewModel>(
    GameViewModel::class,
    layoutResId = R.layout.layout_dialog_won,
    sharedViewModel = true,
    fullScreen = true
  ),
  View.OnClickListener, UserPointsView.UserPointsClickListener {

  /**
   * Set in onAttach only when the host context implements the interface; every use goes through
   * ?., so a host without it receives no events.
   */
  var callback: LevelCompletedDialogCallback? = null

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // All three observers use this fragment as lifecycle owner and write to views found through
    // dialog, so they do nothing while dialog is null.
    viewModel.userDataLiveData.observe(this@WonDialogFragment, userDataObserver)
    viewModel.progressLiveData.observe(this@WonDialogFragment, progressObserver)
    viewModel.gameResultLiveData.observe(this@WonDialogFragment, gameResultObserver)
    // These lookups use ?., so a missing button or gem card is left unwired instead of throwing.
    dialog?.apply {
      val contentView = findViewById<ConstraintLayout>(R.id.container_layout)
      contentView.disableWindowInsets()
      findViewById<MaterialButton>(R.id.button_play_next_level)?.setOnClickListener(this@WonDialogFragment)
      findViewById<MaterialButton>(R.id.button_back_to_all_levels)?.setOnClickListener(this@WonDialogFragment)
      findViewById<UserPointsView>(R.id.card_view_user_gems)?.setClickListener(this@WonDialogFragment)
    }
    // Lets the dialog be cancelled, which routes through onCancel to the host's onDialogCancelled.
    isCancelable = true

    // The listener calls the callback's onDialogShown each time the dialog window is shown.
    dialog?.setOnShowListener(WonDialogShowListener(this))

    dialog?.apply {
      // JSONObject throws JSONException if the "won_dialog_banner_ad" value is not valid JSON, and
      // getString/getBoolean throw if "banner_id" or "is_visible" is missing, so a bad remote
      // value fails onActivityCreated.
      val jsonObject = JSONObject(RemoteConfigHolder.remoteConfig.getString("won_dialog_banner_ad"))
      val adView = findViewById<GGAdview>(R.id.ad_view)
      adView.setupAd(
        jsonObject.getString("banner_id"),
        isEnabled = jsonObject.getBoolean("is_visible")
      )
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is LevelCompletedDialogCallback) {
      callback = context
    }
  }

  override fun onLeftClicked() {
    // No Implementation
  }

  override fun onMiddleClicked() {
    // No Implementation
  }

  /**
   * The gem card's right click opens EarnGemsDialog on the child fragment manager, nesting it
   * under this dialog.
   */
  override fun onRightClicked() {
    val earnGemsDialog = EarnGemsDialog()
    earnGemsDialog.show(childFragmentManager, earnGemsDialog.fragmentTag)
  }

  override fun onDetach() {
    super.onDetach()
    callback = null
  }

  /**
   * A cancel reports the same onDialogCancelled event as the back-to-all-levels button.
   */
  override fun onCancel(dialog: DialogInterface) {
    callback?.onDialogCancelled()
  }

  /**
   * Stops both Lottie animations before the base class runs its own teardown.
   */
  override fun onDestroy() {
    dialog?.apply {
      findViewById<LottieAnimationView>(R.id.lottie_won_anim_view).cancelAnimation()
    }
    dialog?.apply {
      findViewById<LottieAnimationView>(R.id.lottie_confetti).cancelAnimation()
    }

    // LayoutDialogFragment's onDestroy also disposes its subscriptions
    super.onDestroy()
  }

  /**
   * Swaps the celebrations layout for the congrats layout and stops the confetti; used by both the
   * Won and the failed branches of the game result observer.
   */
  private fun showCongratsLayout() {
    dialog?.apply {
      findViewById<ConstraintLayout>(R.id.congrats_layout).visibility = View.VISIBLE
      findViewById<ConstraintLayout>(R.id.celebrations_layout).visibility = View.GONE
      findViewById<LottieAnimationView>(R.id.lottie_confetti)?.cancelAnimation()
    }
  }

  /**
   * Each button disables itself before forwarding, so repeat taps while the host reacts do
   * nothing. Only play-next calls dismiss() here; back-to-all-levels just notifies the callback.
   */
  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.button_play_next_level -> {
        dialog?.apply {
          findViewById<MaterialButton>(R.id.button_play_next_level).isEnabled = false
        }
        callback?.onPlayNextLevelClicked()
        dismiss()
      }
      R.id.button_back_to_all_levels -> {
        dialog?.apply {
          findViewById<MaterialButton>(R.id.button_back_to_all_levels).isEnabled = false
        }
        callback?.onDialogCancelled()
      }
    }
  }

  /**
   * Success hides the loader, shows the container and writes the star and gem counts as plain
   * numbers, e.g. gems 120 becomes "120"; loading and failure leave the views unchanged.
   */
  val userDataObserver: Observer<ResultData<UserDataModel>> = createResultObserver(
    onLoading = {},
    onSuccess = { resultEvent ->
      dialog?.apply {
        findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraint_layout_container).visibility =
          View.VISIBLE
        findViewById<UserPointsView>(R.id.card_view_user_stars).setText(
          resultEvent.stars.toString()
        )
        findViewById<UserPointsView>(R.id.card_view_user_gems).setText(
          resultEvent.gems.toString()
        )
      }
    },
    onFailed = {}
  )

  /**
   * Both success and failure bring the container back and hide the loader, so a failed progress
   * load does not leave the spinner showing.
   */
  val progressObserver: Observer<ResultData<List<UserProgressData>>> = createResultObserver(
    onLoading = {
      dialog?.apply {
        findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraint_layout_container).visibility =
          View.GONE
      }
    },
    onSuccess = {
      dialog?.apply {
        findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraint_layout_container).visibility =
          View.VISIBLE
      }
    },
    onFailed = {
      dialog?.apply {
        findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraint_layout_container).visibility =
          View.VISIBLE
      }
    }
  )

  val gameResultObserver: Observer<ResultData<GameResult>> = createResultObserver(
    onLoading = {
      dialog?.apply {
        findViewById<ConstraintLayout>(R.id.celebrations_layout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.congrats_layout).visibility = View.GONE
      }
    },
    onSuccess = { resultEvent ->
      when (resultEvent.gameResultModel) {
        GameResultModel.Won -> {
          showCongratsLayout()
          dialog?.apply {
            findViewById<AppCompatTextView>(R.id.text_view_sub_title).text = getString(
              R.string.you_have_solved_level_n,
              viewModel.selectedLevel.questionPosition.toString()
            )
            // The same packColor string tints the next button, strokes the back button and colours
            // the star card; Color.parseColor throws IllegalArgumentException on a string it
            // cannot read, so it needs a form such as "#RRGGBB".
            findViewById<MaterialButton>(R.id.button_play_next_level)
              .setBackgroundTintList(parseColorStateList(viewModel.selectedPack.packColor))
            findViewById<MaterialButton>(R.id.button_back_to_all_levels)
              .setStrokeColor(parseColorStateList(viewModel.selectedPack.packColor))
            findViewById<WonStarsView>(R.id.star_view)
              .setCardBackgroundColor(
                Color.parseColor(
                  viewModel.selectedPack.packColor
                )
              )

            findViewById<AppCompatTextView>(R.id.text_view_completed_time).text =
              getString(R.string.time_used, viewModel.timeTaken.toString())
            // starsReward feeds both the star view and the added-stars text, e.g. 3 sets the view
            // value to 3 and formats "3" through text_n.
            findViewById<WonStarsView>(R.id.star_view).setValue(viewModel.gameResult.gamePlayResultData.starsReward)
            findViewById<AppCompatTextView>(R.id.text_view_added_gems).text = getString(
              R.string.text_n,
              viewModel.gameResult.gamePlayResultData.gemsReward.toString()
            )
            findViewById<AppCompatTextView>(R.id.text_view_added_stars).text = getString(
              R.string.text_n,
              viewModel.gameResult.gamePlayResultData.starsReward.toString()
            )
            findViewById<LottieAnimationView>(R.id.lottie_won_anim_view).setImageResource(viewModel.randomImageResId)
            // For a level already answered, the gem row and star view are hidden, leaving the
            // title, time and animation visible.
            if (viewModel.gameResult.isAlreadyAnswered) {
              findViewById<Flow>(R.id.flow_gems).visibility = View.GONE
              findViewById<WonStarsView>(R.id.star_view).visibility = View.GONE
              findViewById<LottieAnimationView>(R.id.lottie_won_anim_view)
                .setImageResource(viewModel.randomImageResId)
            }
            // Playback starts only after the image resource has been set above.
            findViewById<LottieAnimationView>(R.id.lottie_won_anim_view).playAnimation()
          }
        }
        else -> {
          dismiss()
        }
      }
    },
    onFailed = {
      showCongratsLayout()
    }
  )
}
