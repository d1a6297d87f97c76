/*
 * Runs one puzzle level screen from view-model LiveData: observers set the title, put in a one- or
 * two-image fragment, and then either offer to resume a saved time or start the count-up timer. On
 * pause, elapsed seconds are written to shared preferences under selectedPackId_selectedLevelId.
 * showResumeOrContinue reads them back under the pack id and the level's questionId. When a level
 * ends, onPlayNextLevelClicked either shows a loaded interstitial, whose close calls
 * playNextLevel, or calls playNextLevel directly. playNextLevel loads the next level or posts a
 * completion status that allLevelsCompletedObserver turns into a dialog. Ad setup waits until
 * networkAvailable reports a connection.
 */
package com.lorvivo.mathriddles.puzzles.ui.gameplay

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.lorvivo.mathriddles.puzzles.R
import app.base.BaseActivity
import app.base.getAllPacks
import com.lorvivo.mathriddles.puzzles.callback.LevelCompletedDialogCallback
import com.lorvivo.mathriddles.puzzles.callback.ResumeTimerDialogCallback
import app.ui.hint.HintDialogFragment
import app.resume.ResumeTimerDialog
import app.ui.wondialog.WonDialogFragment
import app.ads.CountUpTimer
import app.ads.AdsKoinComponent
import app.ads.TimerTickAction
import com.lorvivo.mathriddles.puzzles.model.CompletedLevelsStatus
import com.lorvivo.mathriddles.puzzles.model.DataValidationModel
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import app.gameplay.actions.DismissAllCallback
import app.gameplay.actions.DismissAllFinishCallback
import app.gameplay.actions.FinishActivityCallback
import app.gameplay.actions.FragmentViewCreatedCallback
import app.gameplay.actions.TimerTextUpdater
import app.gameplay.SingleImageGamePlayFragment
import app.gameplay.fragment.TwoImagesGamePlayFragment
import app.game.levels.GameViewModel
import app.game.levels.IgnoredResultHandler
import app.game.levels.IntPairCallbackAdapter
import app.game.levels.PacksLoadedHandler
import app.game.levels.TimeUpdateHandler
import app.analytics.LevelAnalytics
import app.config.remote.RemoteConfigHolder
import app.util.disableWindowInsets
import app.util.isNetworkConnected
import app.util.setupAd
import app.util.showOneActionDialog
import app.util.toMinutesAndSeconds
import com.google.android.material.button.MaterialButton
import com.greedygame.core.adview.GGAdview
import com.greedygame.core.adview.modals.AdRequestErrors
import com.greedygame.core.interstitial.general.GGAutoRefreshInterstitialAd
import org.json.JSONObject

/**
 * Hosts one level at a time in a fragment, runs the count-up timer, saves the elapsed seconds on
 * pause, and offers a resume dialog when a saved time exists.
 */
class GamePlayActivity : BaseActivity<GameViewModel>(GameViewModel::class), LevelCompletedDialogCallback,View.OnClickListener, ResumeTimerDialogCallback {

    /**
     * Kept so isResumeTimerDialogShowing can ask whether this same instance is still added to the
     * fragment manager.
     */
    var resumeTimerDialog: ResumeTimerDialog? = null
    /**
     * Set and dismissed by FragmentOrErrorCallback; while it is added, showResumeOrContinue shows
     * no resume dialog and starts the timer instead.
     */
    var wonDialog: WonDialogFragment? = null
    /**
     * Null until loadAdsObserver first runs while connected and the remote config marks the
     * interstitial visible.
     */
    var interstitialAd: GGAutoRefreshInterstitialAd? = null

    // Loads the interstitial and banner ads once the network is available
    val loadAdsObserver: Observer<Boolean> = createObserver { isConnected: Boolean ->
        if (isConnected) {
            // Any failure to read or parse the remote config JSON counts as not visible, so no
            // interstitial is created on this call.
            val isInterstitialVisible = try {
                val data = RemoteConfigHolder.remoteConfig.getString("game_play_interstitial_ad")
                JSONObject(data).getBoolean("is_visible")
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (isInterstitialVisible) {
                // The same remote config entry is parsed a second time, here for the id.
                val interstitialId = try {
                    val data = RemoteConfigHolder.remoteConfig.getString("game_play_interstitial_ad")
                    JSONObject(data).getString("interstitial_id")
                } catch (e: Exception) {
                    e.printStackTrace()
                    String()
                }
                // Kept in interstitialAd so onPlayNextLevelClicked and onDestroy act on this same
                // instance; one made on an earlier connection is destroyed first.
                interstitialAd?.destroy()
                GGAutoRefreshInterstitialAd(this, interstitialId).also { interstitialAd = it }.setListener(exitAdListener)
                // Loading starts here; onPlayNextLevelClicked shows the ad only once isAdLoaded
                // reports true.
                interstitialAd?.loadAd()
            }
            // The banner is set up on every connected call, whatever the interstitial flag says;
            // its id and visibility come from the gameplay_banner_ad JSON.
            val adView = findViewById<GGAdview>(R.id.ad_view)
            val remoteConfig = RemoteConfigHolder.remoteConfig
            val bannerId = JSONObject(remoteConfig.getString("gameplay_banner_ad")).getString("banner_id")
            adView.setupAd(
                bannerId,
                isEnabled = JSONObject(remoteConfig.getString("gameplay_banner_ad")).getBoolean("is_visible")
            )
        }
    }

    /**
     * onAdClosed() is the only place here that calls playNextLevel after onPlayNextLevelClicked has
     * returned early for an ad.
     */
    val exitAdListener = object : AdsKoinComponent(this) {
        override fun onAdClosed() {
            playNextLevel()
        }

        // Logs exit_interstitial_shown with the user id to Firebase Analytics.
        override fun onAdOpened() {
            val userId = app.util.getUserId()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            LevelAnalytics.firebaseAnalytics.logEvent("exit_interstitial_shown", bundle)
        }

        // Logs the cause to logcat and, with the user id, as exit_interstitial_failed; nothing
        // here advances the level.
        override fun onAdLoadFailed(cause: AdRequestErrors) {
            Log.e("GamePlayActivity", "onAdLoadFailed: cause: $cause")
            val failureReason = cause.toString()
            val userId = app.util.getUserId()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            bundle.putString("failure_reason", failureReason)
            LevelAnalytics.firebaseAnalytics.logEvent("exit_interstitial_failed", bundle)
        }

        override fun onAdLoaded() {
            Log.e("GamePlayActivity", "onAdLoaded")
        }

        override fun onAdLeftApplication() {
        }
    }

    /**
     * Turns the status posted by playNextLevel into one one-action dialog; each status has its own
     * title, text and button callback.
     */
    val allLevelsCompletedObserver: Observer<ResultData<CompletedLevelsStatus>> =
        createResultObserver(NoOpStringCallback(4), { status: CompletedLevelsStatus ->
            when (status) {
                // The finished pack is complete, but the per-pack completed counts do not all
                // match the level counts.
                CompletedLevelsStatus.CURRENT_PACK_LEVEL_COMPLETED -> {
                    showOneActionDialog(
                        title = getString(R.string.pack_finished),
                        subTitle = getString(R.string.select_another_pack_to_play_more_levels),
                        buttonText = getString(R.string.ok),
                        dialogButtonCallback = DismissAllCallback(this)
                    )
                }
                CompletedLevelsStatus.ALL_PACKS_LEVELS_COMPLETED -> {
                    showOneActionDialog(
                        title = getString(R.string.congratulations),
                        subTitle = getString(R.string.all_packs_completed_in_game),
                        buttonText = getString(R.string.ok),
                        dialogButtonCallback = DismissAllFinishCallback(this)
                    )
                }
                // Neither the current pack nor all packs are complete, so the screen is closed to
                // let the player pick a level.
                CompletedLevelsStatus.NOT_ALL_LEVELS_COMPLETED -> {
                    showOneActionDialog(
                        title = getString(R.string.choose_level),
                        subTitle = getString(R.string.select_another_level_to_play),
                        buttonText = getString(R.string.ok),
                        dialogButtonCallback = FinishActivityCallback(this)
                    )
                }
            }
        }, NoOpStringCallback(5))
    /**
     * Every NoOpStringCallback id used by these observers lies in 0 to 9, the range that does
     * nothing when invoked; the middle callback receives the payload type of its LiveData.
     */
    val userProgressObserver: Observer<ResultData<List<UserProgressData>>> =
        createResultObserver(NoOpStringCallback(8), UserProgressListCallback, NoOpStringCallback(9))
    val levelsObserver: Observer<ResultData<List<LevelsModel>>> =
        createResultObserver(NoOpStringCallback(0), LevelsListCallback, NoOpStringCallback(1))
    val packsObserver: Observer<ResultData<PacksModel>> =
        createResultObserver(NoOpStringCallback(2), PacksModelCallback, NoOpStringCallback(3))
    /**
     * FragmentOrErrorCallback(0) calls dismiss() on any current won dialog and then shows a new one;
     * FragmentOrErrorCallback(1) calls dismiss() on it and then shows the error dialog.
     */
    val gameResultObserver: Observer<ResultData<GameResult>> =
        createResultObserver(FragmentOrErrorCallback(0, this), GameResultCallback, FragmentOrErrorCallback(1, this))
    /**
     * Runs each time a level is posted, including each one posted by playNextLevel.
     */
    val levelObserver: Observer<ResultData<LevelsModel>> =
        createResultObserver(NoOpStringCallback(6), { levelsModel: LevelsModel ->
            findViewById<AppCompatTextView>(R.id.text_view_top_title).text =
                getString(R.string.txt_question, levelsModel.questionPosition)

            // Resets the displayed time to zero minutes and zero seconds before
            // showResumeOrContinue shows any saved time.
            runTimerUpdate(minutes = 0, seconds = 0)

            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.main_fragment_container_view,
                    when {
                        // Exactly two images choose the two-image fragment; zero, one, or three or
                        // more images use the single-image fragment.
                        levelsModel.levelImages.isNotEmpty() && levelsModel.levelImages.size == 2 -> {
                            TwoImagesGamePlayFragment()
                        }

                        else -> {
                            SingleImageGamePlayFragment()
                        }
                    },
                    null
                )
                // commit() only schedules the replace, so the new fragment's view may not exist
                // yet when showResumeOrContinue runs below.
                commit()
            }
            showResumeOrContinue()
        }, NoOpStringCallback(7))

    val loadingObserver =
        Observer<Boolean> {
            // A null value is ignored and leaves the progress bar as it was.
            it?.let {
                findViewById<ProgressBar>(R.id.progress_bar).visibility =
                    if (it) View.VISIBLE else View.GONE
            }
        }

    /**
     * Every LiveData observer is attached with this activity as lifecycle owner; after that the
     * ids are read from the intent, and the two loads start last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("GamePlayActivity", "onCreated called")

        setContentView(R.layout.activity_game_play)
        val topBar  = findViewById<ConstraintLayout>(R.id.top_bar)
        topBar.disableWindowInsets()

        findViewById<MaterialButton>(R.id.button_hint).setOnClickListener(this)

        // false means only this manager's own fragments are reported, not their nested child
        // fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentViewCreatedCallback(this), false)

        getViewModel().packLiveData.observe(this, packsObserver)
        getViewModel().gameResultLiveData.observe(this, gameResultObserver)
        getViewModel().levelLiveData.observe(this, levelObserver)
        getViewModel().levelsLiveData.observe(this, levelsObserver)
        getViewModel().progressLiveData.observe(this, userProgressObserver)
        getViewModel().completedStatusLiveData.observe(this, allLevelsCompletedObserver)
        getViewModel().loadingState.observe(this, loadingObserver)
        networkAvailable.observe(this, loadAdsObserver)

        val viewModel = getViewModel()
        // Only a missing extras bundle gives -1; Bundle.getInt returns 0 for an absent key, and 0
        // passes the check below.
        viewModel.selectedLevelId = intent.extras?.getInt("levelId") ?: -1
        viewModel.selectedPackId = intent.extras?.getInt("packId") ?: -1

        intent.extras?.getBoolean("IS_FROM_LEVEL_SCREEN")

        // A negative id only posts a failed DataValidationModel; the loads below still start.
        if (viewModel.selectedPackId < 0 || viewModel.selectedLevelId < 0) {
            viewModel.dataValidation.setValue(
                DataValidationModel(false, "levelModel or packId is invalid")
            )
        }

        viewModel.getUserData(IgnoredResultHandler.instance)

        viewModel.getAllPacks(PacksLoadedHandler(viewModel))
    }

    override fun onPause() {
        // Stops the timer and stores the elapsed seconds; onResume then repeats the
        // resume-or-start decision.
        super.onPause()
        pauseTimer()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after onCreate; if the pack or level id is
        // still -1, the method returns without doing anything.
        showResumeOrContinue()
    }

    override fun onDialogShown() = Unit

    /**
     * Sends the text update through runOnUiThread, so it can be called from any thread; on the UI
     * thread it runs at once.
     */
    fun runTimerUpdate(minutes: Int, seconds: Int) {
        runOnUiThread(TimerTextUpdater(this@GamePlayActivity, minutes, seconds))
    }

    /**
     * False both when no resume dialog was ever created and when the last one is no longer added.
     */
    val isResumeTimerDialogShowing: Boolean
        get() =
            resumeTimerDialog?.isAdded == true


    /**
     * Only the hint button is registered with this listener; other view ids fall through and do
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_hint -> {
                HintDialogFragment.newInstance(
                    getViewModel().selectedPack,
                    getViewModel().selectedLevel
                ).apply {
                    show(supportFragmentManager, tag)
                }
            }
        }
    }

    /**
     * Stops further ticks by removing the tick runnable from the timer's handler; the timer object
     * itself stays in the view model.
     */
    fun pauseTimer() {
        val timer: CountUpTimer? = getViewModel().timer
        if (timer != null) {
            timer.handler?.removeCallbacks(timer.tickRunnable)
        }
        // The save runs even when no timer exists and writes viewModel.elapsedSeconds as it
        // stands.
        val viewModel = getViewModel()
        val saveElapsedSeconds: (String, Int) -> Unit = { key, seconds ->
            preferenceStore.sharedPreferences.edit().putInt(key, seconds).apply()
        }
        // Elapsed time is stored per "packId_levelId"
        saveElapsedSeconds("${viewModel.selectedPackId}_${viewModel.selectedLevelId}", viewModel.elapsedSeconds)
    }

    // Moves to the next level of the pack, or reports the completion status after the last one
    fun playNextLevel() {
        // Scans the pack in order with a 1-based position, so at the matching level the position
        // equals the 0-based index of the following level. Example: question ids [10, 20, 30] with
        // 20 selected gives nextLevelIndex 2 and loads 30; with 30 selected it gives 3, which
        // equals the size and triggers the completion check. If no level matches, nothing changes.
        val viewModel = getViewModel()
        val packLevels = viewModel.selectedPack.packLevels
        var nextLevelIndex = -1
        var position = 0
        for (level in packLevels) {
            position++
            if (level.questionId == viewModel.selectedLevelId) {
                nextLevelIndex = position
            }
            if (nextLevelIndex > 0 && nextLevelIndex >= packLevels.size) {
                // This is null when the pack has no progress entry. A null count never equals the
                // level count, so the pack then counts as not completed.
                val completedInPack = viewModel.packUserProgress.packData[viewModel.selectedPackId.toString()]
                    ?.count { it.value.completed }
                val isCurrentPackCompleted = completedInPack == viewModel.selectedPack.packLevels.size
                // For each pack, the first progress record that holds its id gives the completed
                // count, or null if no record does. Example: level counts [5, 8] against completed
                // counts [5, null] are not equal, so not all packs are completed.
                val completedPerProgress = viewModel.packs.map { pack ->
                    viewModel.userProgress.firstNotNullOfOrNull { it.packData[pack.packId.toString()] }?.count { it.value.completed }
                }
                val levelsPerPack = viewModel.packs.map { it.packLevels.size }
                val isAllPacksCompleted = completedPerProgress == levelsPerPack
                // When every pack is completed, that status wins over the current pack's.
                when {
                    isCurrentPackCompleted && !isAllPacksCompleted -> viewModel.completedStatusLiveData.setValue(
                        ResultData.success(CompletedLevelsStatus.CURRENT_PACK_LEVEL_COMPLETED)
                    )
                    isAllPacksCompleted -> viewModel.completedStatusLiveData.setValue(
                        ResultData.success(CompletedLevelsStatus.ALL_PACKS_LEVELS_COMPLETED)
                    )
                    else -> viewModel.completedStatusLiveData.setValue(
                        ResultData.success(CompletedLevelsStatus.NOT_ALL_LEVELS_COMPLETED)
                    )
                }
                break
            }
            if (nextLevelIndex < 0) {
                continue
            }
            // Reached only in the iteration where the match was found, and always followed by
            // break; the previous answer and result are cleared before levelObserver receives the
            // new level.
            viewModel.selectedLevel = packLevels[nextLevelIndex]
            viewModel.selectedLevelId = packLevels[nextLevelIndex].questionId
            viewModel.gameResult = GameResult.INVALID
            viewModel.userAnswer = null
            viewModel.levelLiveData.setValue(ResultData.success(viewModel.selectedLevel))
            break
        }
    }

    /**
     * Any earlier timer's pending tick is removed and its elapsed count is zeroed, so the old
     * timer stops ticking. The new timer is built from viewModel.skippedTime and stored where
     * pauseTimer finds it.
     */
    fun startTimer() {
        val viewModel = getViewModel()
        val onTimerChange: (Int, Int) -> Unit = { minutes, seconds -> runTimerUpdate(minutes, seconds) }
        val previousTimer = viewModel.timer
        if (previousTimer != null) {
            previousTimer.handler?.removeCallbacks(previousTimer.tickRunnable)
            previousTimer.elapsedSeconds = 0
        }
        val timer = CountUpTimer(viewModel.skippedTime, TimeUpdateHandler(viewModel, onTimerChange))
        viewModel.timer = timer
        toMinutesAndSeconds(timer.elapsedSeconds, TimerTickAction(timer))
    }

    fun showResumeOrContinue() {
        val viewModel = getViewModel()
        // The key joins the pack id and the level's questionId; a -1 pack id or level id leaves it
        // empty, and the method returns before touching the timer.
        val resumeKey = if (viewModel.selectedPack.packId != -1 && viewModel.selectedLevel.levelId != -1) {
            "${viewModel.selectedPack.packId}_${viewModel.selectedLevel.questionId}"
        } else {
            String()
        }
        if (resumeKey.isEmpty()) return

        // Gives 0 when nothing was saved under the key; that leads to startTimer below instead of
        // the resume dialog.
        val skippedTime = preferenceStore.sharedPreferences.getInt(resumeKey, 0)
        val onTimerChange: (Int, Int) -> Unit = { minutes, seconds -> runTimerUpdate(minutes, seconds) }
        getViewModel().skippedTime = skippedTime
        // The saved seconds reach runTimerUpdate through toMinutesAndSeconds and the adapter
        // before either branch below runs.
        toMinutesAndSeconds(skippedTime, IntPairCallbackAdapter(onTimerChange))

        if (!isNetworkConnected()) updateNoNetworkDialog(false)
        // While either dialog is up, no resume dialog or timer is started here;
        // onNoNetworkDialogDismissed calls this method again.
        if (isResumeTimerDialogShowing || isNoNetworkDialogShowing) return

        // Example: 75 saved seconds with no won dialog added shows ResumeTimerDialog with the
        // pack, the level and 75 as arguments; 0 saved seconds starts the timer at once.
        if (skippedTime > 0 && !isResumeTimerDialogShowing && (wonDialog?.isAdded != true && !isNoNetworkDialogShowing)) {
            val selectedPack = getViewModel().selectedPack
            val selectedLevel = getViewModel().selectedLevel
            val dialog = ResumeTimerDialog()
            dialog.arguments = bundleOf(
                "packData" to selectedPack,
                "levelData" to selectedLevel,
                "skippedTime" to skippedTime
            )
            resumeTimerDialog = dialog
            resumeTimerDialog?.show(supportFragmentManager, resumeTimerDialog?.tag)
        } else {
            startTimer()
        }
    }

    /**
     * On the resume dialog's continue path, startTimer builds the timer from the skippedTime that
     * showResumeOrContinue stored.
     */
    override fun onResumeGameClicked() {
        startTimer()
    }

    override fun onNoNetworkDialogDismissed() {
        showResumeOrContinue()
    }

    /**
     * Cancelling this dialog or the resume timer dialog closes the screen.
     */
    override fun onDialogCancelled() {
        finish()
    }

    override fun onResumeTimerDialogCancelled() {
        finish()
    }

    override fun onResumeTimerDialogShown() {

    }

    /**
     * Example: with game_play_ad_skip_level_count at 3, positions 3, 6 and 9 are ad levels; a
     * position of 0 or below never is.
     */
    override fun onPlayNextLevelClicked() {
        val viewModel = getViewModel()
        // An interstitial is shown every "game_play_ad_skip_level_count" levels
        val isAdLevel = if (viewModel.selectedLevel.questionPosition > 0) {
            viewModel.selectedLevel.questionPosition %
                RemoteConfigHolder.remoteConfig.getLong("game_play_ad_skip_level_count").toInt() == 0
        } else {
            false
        }
        if (isAdLevel) {
            // When isAdLoaded is not true the level advances at once; otherwise the advance happens
            // in exitAdListener.onAdClosed().
            if (interstitialAd?.isAdLoaded == true) {
                interstitialAd?.show()
                return
            }
        }
        playNextLevel()
    }

    /**
     * Pauses the timer and saves its seconds while the no-network dialog is up; dismissing that
     * dialog reruns showResumeOrContinue.
     */
    override fun onNoNetworkDialogShown() {
        pauseTimer()
    }

    /**
     * Releases the interstitial, if one was created, together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
    }
}

/** The view model BaseActivity injects, under the name the calls above use. */
private fun GamePlayActivity.getViewModel() = viewModel
