/*
 * Runs the home screen: it shows the puzzle packs, the player's stars and gems, a Google sign-in
 * button for guests, a banner ad and an exit interstitial. onCreate attaches observers to the view
 * model's LiveData and then asks the view model for user data, the token write and the packs. A
 * non-empty packs result starts checkNetworkAndLoad, which signs the user in anonymously when
 * needed. Each success on authManager.authResult then runs loadHomeData, which loads progress and
 * unlocks first levels. The isResumed flag and viewModel.packDataWithProgress decide whether an
 * in-app review is requested, and the back button either shows the loaded interstitial or the exit
 * dialog.
 */
package com.lorvivo.mathriddles.puzzles.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.lorvivo.mathriddles.puzzles.R
import app.base.addUserTokenToDb
import app.base.BaseActivity
import app.base.getAllPacks
import app.base.UpdateUserInfoTask
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.callback.ExitCallback
import com.lorvivo.mathriddles.puzzles.callback.PacksItemClickCallback
import app.exit.ExitDialog
import com.lorvivo.mathriddles.puzzles.dialog.gems.GemsDialog
import app.analytics.GameAnalytics
import app.analytics.SignInAnalytics
import app.config.remote.RemoteConfigHolder
import app.ads.AuthStateManager
import app.ads.InAppReviewController
import app.ads.ResultTaskListener
import app.ads.ReviewRequestListener
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import app.home.signin.GuestLinkTaskListener
import app.home.signin.IgnoreResultFunction
import app.home.signin.LaunchPackIntentFunction
import app.home.signin.SignInFailureListener
import app.home.packs.PacksAdapter
import app.home.viewmodel.HomeViewModel
import app.home.viewmodel.MapLevelsLauncher
import app.home.viewmodel.PacksSuccessHandler
import app.home.viewmodel.UnlockLevelCoroutine
import com.lorvivo.mathriddles.puzzles.ui.leaderboard.LeaderBoardActivity
import com.lorvivo.mathriddles.puzzles.ui.levels.LevelsActivity
import app.util.setupAd
import app.util.disableWindowInsets
import app.util.isAnonymousUser
import app.util.isNetworkConnected
import app.util.showOneActionDialog
import app.util.startActivity
import com.lorvivo.mathriddles.puzzles.views.UserPointsView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.greedygame.core.adview.GGAdview
import com.greedygame.core.interstitial.general.GGInterstitialAd
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener
import com.greedygame.core.adview.modals.AdRequestErrors
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import app.billing.BillingManager

/**
 * Acts as the click target for packs, views, the points card and the exit dialog;
 * AndroidScopeComponent supplies the activity scope from which onCreate gets the BillingManager.
 */
class HomeActivity : BaseActivity<HomeViewModel>(HomeViewModel::class),
    PacksItemClickCallback, View.OnClickListener, UserPointsView.UserPointsClickListener,
    ExitCallback, AndroidScopeComponent {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Set false in onPause and true in onResume; requestInAppReviewIfDue does nothing while it is
     * false, so progress updates that arrive in the background never start a review.
     */
    private var isResumed = true
    /**
     * Only a non-empty success starts the network and auth check and fills the adapter; an empty
     * list leaves both untouched. notifyDataSetChanged after submitList makes every row rebind.
     */
    private val packsObserver: Observer<ResultData<List<PacksModel>>> = createLoadingResultObserver({}, { packsModelList ->
        if (packsModelList.isNotEmpty()) {
            checkNetworkAndLoad()
            packsAdapter.submitList(packsModelList)
            packsAdapter.notifyDataSetChanged()
        }
    }, {})
    /**
     * Each successful progress list is checked for a review; loading and error states are ignored.
     */
    private val userProgressObserver: Observer<ResultData<List<UserProgressData>>> = createLoadingResultObserver({}, { userProgressModelList ->
        requestInAppReviewIfDue(userProgressModelList)
    }, {})
    /**
     * Runs when signInState becomes a success. It hides the loader, reloads home data, runs
     * UpdateUserInfoTask, hides the Google button and logs the sign-in with the current anonymous
     * flag.
     */
    private val signInObserver: Observer<ResultData<FirebaseUser>> = createResultObserver({}, {
        hideLoader()
        loadHomeData()
        UpdateUserInfoTask(viewModel)()
        findViewById<MaterialButton>(R.id.button_signin_with_google).visibility = View.GONE
        SignInAnalytics.logSignIn(isAnonymous = isAnonymousUser())
    }, {})
    /**
     * Works like packsObserver but never starts the network and auth check; every result,
     * including an empty one, is logged at error level.
     */
    private val packsWithProgressObserver: Observer<ResultData<List<PacksModel>>> = createLoadingResultObserver({}, { packsModelList ->
        if (packsModelList.isNotEmpty()) {
            packsAdapter.submitList(packsModelList)
            packsAdapter.notifyDataSetChanged()
        }
        Log.e("HomeActivity", "packsDataWithProgressDataObserver: $packsModelList")
    }, {})
    /**
     * Writes the stars and gems counts as text into the two points views.
     */
    private val userDataObserver: Observer<ResultData<UserDataModel>> = createResultObserver({}, { userData ->
        findViewById<UserPointsView>(R.id.card_view_user_stars).setText(userData.stars.toString())
        findViewById<UserPointsView>(R.id.card_view_user_gems).setText(userData.gems.toString())
    }, {})
    /**
     * Each success on the shared auth result reloads the home data; the loading value that
     * ensureAuthenticated sets does not trigger a reload.
     */
    private val authObserver: Observer<ResultData<Boolean>> = createResultObserver({}, {
        loadHomeData()
    }, {})
    /**
     * Keeps completionLiveData observed, but all three handlers are empty.
     */
    private val userTokenObserver: Observer<ResultData<Boolean>> = createLoadingResultObserver({}, {}, {})
    /**
     * Resolved lazily by Koin on first access, with this activity as its parameter.
     */
    val packsAdapter: PacksAdapter by inject { parametersOf(this) }
    /**
     * Created in onCreate and destroyed in onDestroy; before onCreate it is null and every ?. call
     * on it does nothing.
     */
    private var exitInterstitialAd: GGInterstitialAd? = null
    /**
     * Closing the interstitial opens the same ExitDialog that back shows when no ad is loaded, so
     * the player is asked to confirm either way.
     */
    private val exitInterstitialListener = object : GGInterstitialEventsListener {
        override fun onAdClosed() {
            val exitDialog = ExitDialog()
            exitDialog.show(supportFragmentManager, exitDialog.tag)
        }

        override fun onAdLeftApplication() {

        }

        override fun onAdLoaded() {

        }

        // Logs the failure cause with the current uid, or an empty string when nobody is signed
        // in.
        override fun onAdLoadFailed(cause: AdRequestErrors) {
            val errorDetail = cause.toString()
            val userId = Firebase.auth.currentUser?.uid
            GameAnalytics.analytics.logEvent("exit_interstitial_failed", Bundle().apply {
                putString("user_id", userId ?: "")
                putString("failure_reason", errorDetail)
            })
        }

        override fun onAdOpened() {
            val userId = Firebase.auth.currentUser?.uid
            GameAnalytics.analytics.logEvent("exit_interstitial_shown", Bundle().apply {
                putString("user_id", userId ?: "")
            })
        }
    }
    private val reviewHelper: InAppReviewController by inject { parametersOf(this) }
    val authManager: AuthStateManager by inject()
    override val scope: Scope by activityScope()


    /**
     * Turns the Google ID token into a Firebase credential (no access token) and signs in with it.
     * signInState is set to loading and the loader is shown before the asynchronous call.
     * SignInFailureListener receives the completion.
     */
    fun handleSignInAccount(account: GoogleSignInAccount) {
        signInState.value = ResultData.loading()
        showLoaderDialog(getString(R.string.signing_in_loader_message_string), true)
        SignInFailureListener(this).let {
            val authCredential = GoogleAuthProvider.getCredential(account.idToken, null)
            Firebase.auth.signInWithCredential(authCredential)
                .addOnCompleteListener(it)
        }
    }

    /**
     * First tries to authenticate at once, then subscribes to network status so that each true
     * value tries again. Each call adds a new subscription to disposables.
     */
    fun checkNetworkAndLoad() {
        ensureAuthenticated()
        // An error in the status stream is replaced by a single reading of isNetworkConnected,
        // after which that stream ends. Each true value retries authentication.
        disposables.add(networkUtility.networkStatus.onErrorReturn {
            it.printStackTrace()
            application.isNetworkConnected()
        }.subscribe({
            if (it) {
                ensureAuthenticated()
            }
        }, { it.printStackTrace() }))
    }

    /**
     * Does nothing while authManager.isSyncing. isUserSignedIn is set true before the asynchronous
     * anonymous sign-in starts, so repeated calls from network changes start at most one sign-in.
     * Later calls only set authResult back to loading.
     */
    fun ensureAuthenticated() {
        if (!authManager.isSyncing) {
            authManager.authResult.value = ResultData.loading()
            if (!authManager.isUserSignedIn) {
                authManager.isUserSignedIn = true
                ResultTaskListener(authManager).let {
                    Firebase.auth.signInAnonymously().addOnCompleteListener(it)
                }
            }
        }
    }

    /**
     * Example: if packDataWithProgress.packId is 2 and any progress entry's packData["2"] holds 4
     * items, 4 > 3 makes the review due; 3 items or a missing key (0) does not. Beyond that, no
     * review may be in progress or blocked, the remote flag must be true, and an hour must have
     * passed since the stored time. A missing stored time reads as 0, so it passes.
     * isRequestingReview is set before the asynchronous flow so a second call cannot start
     * another.
     */
    fun requestInAppReviewIfDue(userProgressList: List<UserProgressData>) {
        if (isResumed) {
            val shouldRequestReview = userProgressList.any { userProgressData ->
                (userProgressData.packData[viewModel.packDataWithProgress.packId.toString()]?.size ?: 0) > 3
            }
            if (shouldRequestReview &&
                !reviewHelper.isRequestingReview &&
                !reviewHelper.isReviewBlocked &&
                RemoteConfigHolder.remoteConfig.getBoolean("should_show_review_dialog") &&
                // at least one hour after the stored timestamp
                System.currentTimeMillis() >= reviewHelper.preferenceStore.sharedPreferences
                    .getLong(reviewHelper.preferenceStore.KEY_LAST_REVIEW_TIME, 0L) + DateUtils.HOUR_IN_MILLIS
            ) {
                reviewHelper.isRequestingReview = true
                reviewHelper.isReviewBlocked = false
                reviewHelper.reviewManager.requestReviewFlow()
                    .addOnCompleteListener(ReviewRequestListener(reviewHelper))
            }
        }
    }

    /**
     * Set to loading by both sign-in paths; signInObserver reacts only to its success.
     */
    val signInState: MutableLiveData<ResultData<FirebaseUser>> = MutableLiveData()


    /**
     * Called for each auth success and each sign-in success. It starts observing user data, loads
     * progress for all packs, writes the user token and logs the sign-in. For every pack currently
     * in viewModel.packs, it runs UnlockLevelCoroutine on the first level's questionId. A pack
     * with no levels would throw IndexOutOfBoundsException at packLevels[0].
     */
    fun loadHomeData() {
        viewModel.repository.observeUserData()
        viewModel.getProgressOfUserForAllPacks(MapLevelsLauncher(viewModel))
        viewModel.addUserTokenToDb()
        viewModel.packs.forEachIndexed { _, it ->
            val packId = it.packId
            val questionId = it.packLevels[0].questionId
            UnlockLevelCoroutine(
                viewModel,
                questionId, packId
            )()
        }
        isAnonymousUser().let { isAnonymous ->
            SignInAnalytics.logSignIn(
                isAnonymous = isAnonymous
            )
        }
    }

    /**
     * Loads the next exit interstitial only when the remote config JSON says is_visible is true; a
     * parse error or missing key counts as false, so no ad is loaded. Called from onCreate and
     * after the player cancels exiting, so a fresh ad is ready for the next back press.
     */
    fun showExitInterstitial() {
        val exitInterstitialVisibility = {
            try {
                JSONObject(RemoteConfigHolder.remoteConfig.getString("app_exit_interstitial")).getBoolean(
                    "is_visible")
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        // The listener is attached via setListener() before loadAd() is called.
        if (exitInterstitialVisibility()) {
            exitInterstitialAd?.setListener(exitInterstitialListener)
            exitInterstitialAd?.loadAd()
        }
    }

    /**
     * 125 is the request code used when launching the Google sign-in intent in onClick. A null
     * intent is replaced by an empty one. On success the Google credential is linked to the
     * current Firebase user instead of signing in afresh, and GuestLinkTaskListener handles the
     * result. A failed result just hides the loader.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 125){
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data ?: Intent())
            if(result?.isSuccess == true) {
                val account = result?.signInAccount
                if (account != null) {
                    signInState.value = ResultData.loading()
                    showLoaderDialog(getString(R.string.signing_in_loader_message_string), true)
                    GuestLinkTaskListener(this, account).let {
                        val authCredential = GoogleAuthProvider.getCredential(account.idToken, null)
                        Firebase.auth.currentUser?.let { currentUser ->
                            currentUser.linkWithCredential(authCredential)
                                ?.addOnCompleteListener(it)
                        }
                    }
                }
            } else {
                hideLoader()
            }
        }
    }

    /**
     * A loaded ad is shown instead of the dialog; its onAdClosed then opens the dialog.
     */
    override fun onBackPressed() {
        // When isAdLoaded is true, back goes to show() and no exit dialog is shown.
        if (exitInterstitialAd?.isAdLoaded == true) {
            exitInterstitialAd?.show()
            return
        }
        val exitDialog = ExitDialog()
        exitDialog.show(supportFragmentManager, exitDialog.tag)
    }

    override fun onExitConfirmed() {
        finish()
    }

    /**
     * Cancelling exit preloads another interstitial, because the one just shown cannot be shown
     * again.
     */
    override fun onExitCancelled() {
        showExitInterstitial()
    }

    /**
     * v may be null; a null or unknown id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_signin_with_google -> {
                // The ID token requested with the web client id is what
                // GoogleAuthProvider.getCredential needs in onActivityResult and
                // handleSignInAccount.
                val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(authManager.context.getString(R.string.default_web_client_id))
                    .requestProfile()
                    .requestId()
                    .requestEmail()
                    .build()
                val googleSignInClient = GoogleSignIn.getClient(authManager.context, signInOptions)
                startActivityForResult(googleSignInClient.signInIntent, 125)
            }

            R.id.image_view_leaderboard -> {
                startActivity(LeaderBoardActivity::class.java)
            }

            R.id.image_view_google_play -> {
                try {
                    val urlString = "https://play.google.com/store/apps/details?id=$packageName"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                    // The intent is started only if some activity can handle it; any other
                    // exception is caught and printed.
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Observers are attached before the view model requests start, so results from getUserData,
     * addUserTokenToDb and getAllPacks reach them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        viewModel.apply {
            userDataLiveData.observe(this@HomeActivity, userDataObserver)
            packsLiveData.observe(this@HomeActivity, packsObserver)
            packsResult.observe(this@HomeActivity, packsWithProgressObserver)
            progressLiveData.observe(this@HomeActivity, userProgressObserver)
            completionLiveData.observe(this@HomeActivity, userTokenObserver)
        }
        signInState.observe(this@HomeActivity, signInObserver)
        authManager.authResult.observe(this@HomeActivity, authObserver)
        viewModel.getUserData(IgnoreResultFunction)
        viewModel.addUserTokenToDb()
        viewModel.getAllPacks(PacksSuccessHandler(viewModel))
        updateNoNetworkDialog(application.isNetworkConnected())

        // Only anonymous users see the Google sign-in button; signInObserver hides it after a
        // successful sign-in.
        val signInButton = findViewById<MaterialButton>(R.id.button_signin_with_google)
        signInButton?.apply {
            visibility =  if (isAnonymousUser()) View.VISIBLE else View.GONE
        }
        val toolbar = findViewById<ConstraintLayout>(R.id.top_bar_container_layout)
        toolbar.disableWindowInsets()
        findViewById<RecyclerView>(R.id.recycler_view_packs)?.adapter = packsAdapter
        findViewById<AppCompatTextView>(R.id.text_view_app_version)?.apply {
            text = getString(R.string.app_version, 6, "1.51")
        }
        signInButton?.setOnClickListener(this@HomeActivity)
        findViewById<AppCompatImageView>(R.id.image_view_leaderboard)?.setOnClickListener(this@HomeActivity)
        findViewById<AppCompatImageView>(R.id.image_view_google_play)?.setOnClickListener(this@HomeActivity)
        findViewById<UserPointsView>(R.id.card_view_user_gems)?.apply {
            setClickListener(this@HomeActivity)
        }
        // A missing or malformed app_exit_interstitial config leaves the ad id empty instead of
        // failing onCreate.
        val exitInterstitialId = try {
            JSONObject(RemoteConfigHolder.remoteConfig.getString("app_exit_interstitial")).getString(
                "interstitial_id"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        exitInterstitialAd =
            GGInterstitialAd(
                this,
                exitInterstitialId
            )
        // Preloads the exit interstitial so onBackPressed can show it at once.
        showExitInterstitial()
        val adview = findViewById<GGAdview>(R.id.ad_view)
        // Unlike the interstitial config, home_banner_ad is parsed twice without a try, so a
        // malformed value throws out of onCreate.
        adview?.setupAd(
            JSONObject(RemoteConfigHolder.remoteConfig.getString("home_banner_ad"))
                .getString("banner_id"),
            isEnabled = JSONObject(RemoteConfigHolder.remoteConfig.getString("home_banner_ad"))
                .getBoolean("is_visible")
        )
        // Made in this activity's scope, whose source is the activity the BillingManager is given
        scope.get<BillingManager>()
    }

    /**
     * The interstitial is destroyed before the activity's own teardown.
     */
    override fun onDestroy() {
        exitInterstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onLeftClicked() {

    }

    override fun onMiddleClicked() {

    }

    /**
     * Only the right side of the points card has an action, opening the gems dialog; the left and
     * middle clicks do nothing.
     */
    override fun onRightClicked() {
        val gemsDialog = GemsDialog()
        gemsDialog.show(supportFragmentManager, gemsDialog.tag)
    }

    override fun onPackClicked(
        viewsPair: Array<Pair<View, String>?>,
        packsModel: PacksModel,
        position: Int
    ) {
        // The completed count comes from the pack's progress map. Example: entries a (completed),
        // b (not) and c (completed) give 2, and a missing or empty map gives 0. It is stored on
        // the view model, where requestInAppReviewIfDue also reads its packId.
        viewModel.packDataWithProgress = PackDataWithProgress(
            packsModel.packId,
            packsModel.packColor,
            packsModel.packIcon,
            packsModel.packName,
            packsModel.packSubHeading,
            packsModel.packLevels.size,
            packsModel.userProgressModel.packData[packsModel.packId.toString()].run {
                if (this == null || isEmpty()) {
                    0
                } else {
                    entries.count {
                        it.value.completed
                    }
                }
            })
        // Offline, the pack is not opened. The dialog's button retries authentication only if the
        // device is still offline, and the player must tap the pack again.
        if (!isNetworkConnected()) {
            showOneActionDialog(getString(R.string.warning),
                getString(R.string.slow_internet),
                getString(R.string.ok),
                dialogButtonCallback = object : DialogOneActionCallback {
                    override fun onDialogButtonClick() {
                        if (!isNetworkConnected()) {
                            checkNetworkAndLoad()
                        }
                    }

                })
        } else {
            startActivity(
                LevelsActivity::class.java,
                init = LaunchPackIntentFunction(
                    viewModel.packDataWithProgress)
            )
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Re-checks the review against the view model's last progress list, since an update may have
     * been skipped while paused.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        requestInAppReviewIfDue(userProgressList = viewModel.userProgress)
    }
}
