/*
 * Shows the levels of one pack. It reads the pack passed in the launching intent, binds a header
 * (title, colour, icon, progress bar and "done/total" text) and fills a recycler from the view
 * model's pack and level results. The observers are built as fields and attached in onCreate after
 * the view model gets packData and selectedPackId, and before LevelsLoadJob is launched. Tapping
 * an unlocked or completed level stores it as selectedLevel and starts gameplay for a result,
 * while a locked level shows a snackbar in the pack's colour. Back presses may first show an exit
 * interstitial, and closing that ad calls onBackPressed again.
 */
package com.lorvivo.mathriddles.puzzles.ui.levels

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.disableWindowInsets
import app.util.getDrawableByName
import app.util.parseColorStateList
import app.util.showOneActionDialog
import app.util.startActivity
import com.greedygame.core.adview.modals.AdRequestErrors
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.LevelItemClickCallback
import com.lorvivo.mathriddles.puzzles.model.DataValidationModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.greedygame.core.adview.GGAdview
import com.greedygame.core.interstitial.general.GGInterstitialAd
import app.util.setupAd
import app.ads.AdsKoinComponent
import app.base.BaseActivity
import app.analytics.PuzzleAnalytics
import app.config.remote.RemoteConfigHolder
import app.levels.BackClickListener
import app.levels.LevelIntentBuilder
import app.levels.adapter.LevelsAdapter
import app.levels.viewmodel.LevelsLoadJob
import app.levels.viewmodel.LevelsViewModel
import app.levels.viewmodel.NoOpResultHandler
import org.json.JSONObject
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class LevelsActivity : BaseActivity<LevelsViewModel>(LevelsViewModel::class), LevelItemClickCallback {

    /**
     * Resolved from Koin on first use, with this activity passed as the injection parameter.
     */
    private val levelsAdapter: LevelsAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<LevelsAdapter> { parametersOf(this@LevelsActivity) }
    }

    /**
     * Stays null until the remote exit flag is on and loadExitAndBannerAds runs. It is read on
     * back press and destroyed in onDestroy.
     */
    private var exitInterstitialAd: GGInterstitialAd? = null

    /**
     * Runs from onCreate and again each time the network observer reports true, so it can run
     * several times in one activity's life. The banner config JSON is parsed twice: once for its
     * ID and once for its visibility flag.
     */
    private fun loadExitAndBannerAds() {
        if (RemoteConfigHolder.isExitInterstitialVisible()) {
            // A parse failure of the interstitial config is caught and printed, and the ad is
            // still built with the fallback ID.
            val exitInterstitialAdId = try {
                JSONObject(
                    RemoteConfigHolder.remoteConfig.getString("exit_interstitial_ad")
                ).getString("interstitial_id")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            // Each call builds a fresh interstitial and replaces any earlier one held here, which
            // is destroyed first.
            exitInterstitialAd?.destroy()
            exitInterstitialAd = GGInterstitialAd(this@LevelsActivity, exitInterstitialAdId).apply {
                setListener(interstitialAdListener)
                loadAd()
            }
        }

        // The banner's is_visible value is passed as isEnabled, so setupAd receives the remote
        // on/off state together with the ID.
        findViewById<GGAdview>(R.id.ad_view).setupAd(
            JSONObject(RemoteConfigHolder.remoteConfig.getString("level_banner_ad")).getString("banner_id"),
            isEnabled = JSONObject(RemoteConfigHolder.remoteConfig.getString("level_banner_ad")).getBoolean("is_visible")
        )
    }
    /**
     * This is the exit ad's listener. It logs Firebase events carrying the user ID when the ad
     * opens and when loading fails, and on close it resumes back navigation.
     */
    private val interstitialAdListener = object : AdsKoinComponent(this@LevelsActivity) {
        override fun onAdOpened() {
            PuzzleAnalytics.firebaseAnalytics.logEvent(
                "exit_ad_shown",
                Bundle().apply { putString("user_id", app.util.getUserId()) }
            )
        }

        override fun onAdLoadFailed(cause: AdRequestErrors) {
            Log.e("LevelsActivity", "onAdLoadFailed: cause: $cause")
            // The AdRequestErrors value is turned into text so it can be sent as the
            // failure_reason event parameter.
            val failureReason = cause.toString()
            PuzzleAnalytics.firebaseAnalytics.logEvent(
                "exit_ad_load_failed",
                Bundle().apply {
                    putString("user_id", app.util.getUserId())
                    putString("failure_reason", failureReason)
                }
            )
        }

        override fun onAdLoaded() {
            Log.e("LevelsActivity", "onAdLoaded")
        }

        override fun onAdClosed() {
            // Closing the ad calls onBackPressed again, so the back press that opened the ad still
            // leaves the screen.
            onBackPressed()
        }

        @Suppress("EmptyFunctionBlock")
        override fun onAdLeftApplication() {
        }
    }



    /**
     * Only true values act. A false value is ignored, and regaining a connection requests the exit
     * and banner ads again.
     */
    private val loadAdsObserver = createObserver<Boolean> { isNetworkAvailable ->
        if (isNetworkAvailable) {
            loadExitAndBannerAds()
        }
    }

    /**
     * All three states do nothing on this screen.
     */
    private val userDataResult = createResultObserver<UserDataModel>(
        {},
        {},
        {}
    )

    /**
     * The code that onActivityResult matches for gameplay started from onLevelClicked.
     */
    private val gamePlayRequestCode = 125

    /**
     * Attached to unlockResult. Loading shows a loader dialog, and failure hides it and shows a
     * one-button error dialog. Success uses startActivity rather than startActivityForResult, so
     * that gameplay never reaches onActivityResult.
     */
    private val navigationResult = createResultObserver<Boolean>(
        onLoading = { showLoaderDialog() },
        onSuccess = {
            hideLoader()
            startActivity(
                GamePlayActivity::class.java,
                init = LevelIntentBuilder(this)
            )
        },
        onFailed = {
            hideLoader()
            showOneActionDialog(
                getString(R.string.error_title),
                getString(R.string.something_went_wrong_message),
                getString(R.string.ok)
            )
        }
    )
    /**
     * The bar's progress must be set before updateProgressText, because the text reads its numbers
     * back from the bar.
     */
    private val userProgressResult = createLoadingResultObserver<List<UserProgressData>>(
        onLoading = {},
        onSuccess = {
            val countCompletedLevels = viewModel.countCompletedLevels()
            findViewById<LinearProgressIndicator>(R.id.progress_levels).progress = countCompletedLevels
            updateProgressText()
        },
        onFailed = {}
    )

    /**
     * On success the adapter gets the pack's levels in selectedPack's colour, and the header is
     * rebound from the loaded pack. The total is viewModel.levels.size and the current value is
     * the completed count: 20 levels with 7 completed gives max 20, progress 7 and text "7/20".
     * The loader is not hidden here; onItemsLoaded does that.
     */
    private val packsResult = createResultObserver<PacksModel>(
        onLoading = {
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.VISIBLE
        },
        onSuccess = { packsModel ->
            val packColorString = viewModel.selectedPack.packColor
            val levels = viewModel.levels
            updateAdapterData(packColorString, packsModel.packLevels)
            val totalProgress = levels.size
            val currentProgress = viewModel.countCompletedLevels()
            bindPackHeader(
                totalProgress,
                currentProgress,
                packName = packsModel.packName,
                packColorString = packsModel.packColor,
                packsModel.packIcon
            )
        },

        onFailed = {

            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
        }
    )

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. The cast
     * throws ClassCastException when the list is not an ArrayList.
     */
    private fun updateAdapterData(
        packColorString: String,
        levels: List<LevelsModel>
    ) {
        levelsAdapter.swapData(
            Color.parseColor(packColorString),
            levels as ArrayList<LevelsModel>
        )
    }


    /**
     * Used for levelsResult. On success it refreshes only the adapter, not the header.
     */
    private val levelsResult = createResultObserver<List<LevelsModel>>(
        onLoading = {
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.VISIBLE
        },
        onSuccess = { levels ->
            updateAdapterData(viewModel.selectedPack.packColor , levels)
        },
        onFailed = {
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_levels)

        // Missing extras or a missing "packData" key fall back to PackDataWithProgress.INVALID.
        val packData = intent.extras?.getParcelable<PackDataWithProgress>("packData") ?: PackDataWithProgress.INVALID
        viewModel.packData = packData
        viewModel.selectedPackId = viewModel.packData.packId

         // A negative pack ID posts a failed validation before dataValidationObserver is attached.
         // LiveData hands the latest value to the new observer once the activity is started.
         if (viewModel.selectedPackId<0){
             viewModel.dataValidation.value = DataValidationModel(false,"packId is invalid")

         }

        // observe view model data
        viewModel.userDataLiveData.observe(this, userDataResult)
        viewModel.dataValidation.observe(this,dataValidationObserver)
        viewModel.packsResult.observe(this,packsResult)
        viewModel.levelsResult.observe(this,levelsResult)
        viewModel.progressLiveData.observe(this,userProgressResult)
        viewModel.unlockResult.observe(this,navigationResult)
        networkAvailable.observe(this@LevelsActivity, loadAdsObserver)
        findViewById<AppBarLayout>(R.id.appbar_main).disableWindowInsets()
        // set back click listener
        findViewById<AppCompatImageView>(R.id.image_view_back).setOnClickListener(BackClickListener(this))
        // set Recycler Adpater
        findViewById<RecyclerView>(R.id.recycler_view_levels).adapter = levelsAdapter
        // With no item animator, rows refreshed by swapData change without animation.
        findViewById<RecyclerView>(R.id.recycler_view_levels).itemAnimator = null


        // The header is first bound from the intent's data so it shows at once, and packsResult
        // later rebinds it from the loaded pack.
        bindPackHeader(
            viewModel.packData.totalProgress   ,
             viewModel.packData.currentProgress ,
            packName = viewModel.packData.packName,
            packColorString = viewModel.packData.packColor,
            packIcon = viewModel.packData.packIcon
        )

        // Launched after every observer is registered, so the loading states it posts reach this
        // screen.
        viewModel.launchBackgroundTask(
            LevelsLoadJob(viewModel)
        )

        viewModel.getUserData(NoOpResultHandler)
        loadExitAndBannerAds()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from gameplay leaves this screen through onBackPressed, which may
        // show the exit ad first.
        if (requestCode == gamePlayRequestCode && resultCode == RESULT_OK) {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the interstitial held in exitInterstitialAd, if one was created.
        exitInterstitialAd?.destroy()
    }

    override fun onBackPressed() {
        // The exit ad path runs only while the remote flag is on and isAdLoaded is true; otherwise
        // default back navigation runs.
        if (exitInterstitialAd?.isAdLoaded == true &&
            RemoteConfigHolder.isExitInterstitialVisible()
        ) {
            // isAdLoaded is checked again in takeIf, so show() is only called on a loaded ad.
            exitInterstitialAd?.takeIf { it.isAdLoaded }?.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * max is set before progress because a progress bar clamps progress to the current max. With
     * the default max of 100, setting 120 first would store 100, while setting max 150 first keeps
     * 120. The first updateProgressText call shows the new max with the old progress, and the
     * second call corrects it.
     */
    fun bindPackHeader(totalProgress: Int, currentProgress: Int, packName: String, packColorString: String, packIcon: String) {
        findViewById<LinearProgressIndicator>(R.id.progress_levels).max = totalProgress

        updateProgressText()
        findViewById<LinearProgressIndicator>(R.id.progress_levels).progress    =  currentProgress

        updateProgressText()
        findViewById<AppCompatTextView>(R.id.text_view_title).text = packName
        findViewById<AppBarLayout>(R.id.appbar_main).setBackgroundColor(Color.parseColor(packColorString))
        findViewById<AppCompatImageView>(R.id.image_view_logo).setImageDrawable(getDrawableByName(packIcon))
    }

    /**
     * Builds the "current/total" label from the bar's own progress and max, so it always matches
     * what the bar holds.
     */
    private fun updateProgressText() {
        val currentProgress = findViewById<LinearProgressIndicator>(R.id.progress_levels).progress
        val totalProgress = findViewById<LinearProgressIndicator>(R.id.progress_levels).max
        findViewById<AppCompatTextView>(R.id.text_view_level_progress_details).text = "$currentProgress/$totalProgress"
    }

    /**
     * Called once the adapter reports its items are loaded, which ends the spinner shown by the
     * pack and level results.
     */
    override fun onItemsLoaded() {
        findViewById<ProgressBar>(R.id.progress_bar_loader).apply {
           visibility= View.GONE
        }

    }

    override fun onLevelClicked(levelsModel: LevelsModel, position: Int) {
        // Completed levels can be replayed even if isUnLocked is false.
        if (levelsModel.isUnLocked || levelsModel.isCompleted) {
            viewModel.selectedLevel = levelsModel

            // Started for a result so that RESULT_OK with gamePlayRequestCode makes this screen
            // close itself.
            startActivityForResult(
                Intent(this, GamePlayActivity::class.java).apply(LevelIntentBuilder(this)),
                gamePlayRequestCode
            )
        }      else {
        // If root_view is not found, the safe call skips the snackbar and a locked tap does
        // nothing visible.
        findViewById<ConstraintLayout>(R.id.root_view)?.run {
            val packColor = viewModel.selectedPack.packColor

            // The snackbar starts with empty text and hides its default text view. The inflated
            // card is inserted at index 0 on a transparent background with 100 px of bottom
            // padding, and the card takes the pack's colour.
            val snackBar = Snackbar.make(this, "", Snackbar.LENGTH_LONG)
            val snackbarLayout = snackBar.view as Snackbar.SnackbarLayout
            val textView = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
            textView.visibility = View.INVISIBLE

            val snackView = LayoutInflater.from(this.context).inflate(R.layout.toast_level_locked_layout, null)
            val cardContainer = snackView.findViewById<MaterialCardView>(R.id.card_container)
            cardContainer.setCardBackgroundColor(parseColorStateList(packColor))
            snackbarLayout.run {
                setBackgroundColor(Color.TRANSPARENT)
                setPadding(0, 0, 0, 100)
                addView(snackView, 0)
            }
            snackBar.show()
        }
    }
    }


}
