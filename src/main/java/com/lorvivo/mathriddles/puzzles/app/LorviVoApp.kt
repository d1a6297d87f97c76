/*
 * Brings up Firebase services, the ad SDKs and Koin dependency injection once per process, before
 * any screen runs. One remote config object is given defaults, starts a fetch, and later supplies
 * the AdMob test device list. A process-wide lifecycle observer shares two timestamp fields with
 * the class to measure each foreground session. Koin starts last, so its modules can be resolved
 * only after every SDK above is initialised.
 */
package com.lorvivo.mathriddles.puzzles.app

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics.UsageAnalytics
import app.ads.AuthStateManager
import app.config.remote.RemoteConfigFetchListener
import app.config.remote.RemoteConfigHolder
import app.di.definitions.AppDefinitions
import com.lorvivo.mathriddles.puzzles.R
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.greedygame.core.AppConfig
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.models.ThemeData
import java.util.ArrayList
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class LorviVoApp : Application() {

    /**
     * Both timestamps begin at object creation, and appStartedAt is overwritten on every
     * foreground start, so each stop measures only the latest foreground session.
     */
    private var appStartedAt: Long = System.currentTimeMillis()
    private var appStoppedAt: Long = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        Firebase.initialize(this)
        Firebase.crashlytics.setUserId(app.util.getUserId())

        val remoteConfig = RemoteConfigHolder.remoteConfig
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Cached values younger than 60 seconds are reused instead of requesting the server again,
        // and the listener runs whenever the task completes.
        remoteConfig.fetch(60).addOnCompleteListener(RemoteConfigFetchListener)
        //require the firebase instance
        val firestore = Firebase.firestore

        val settingsBuilder = FirebaseFirestoreSettings.Builder()
        settingsBuilder.setCacheSizeBytes(FirebaseFirestoreSettings.CACHE_SIZE_UNLIMITED)

        val firestoreSettings = settingsBuilder.build()

        // Sets the cache size to unlimited
        firestore.firestoreSettings = firestoreSettings



        // ProcessLifecycleOwner reports on the app as a whole, so these hooks fire when the first
        // activity becomes visible and after the last one stops, not once per screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onAppStart() {
                appStartedAt = System.currentTimeMillis()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onAppStop() {
                // Clearing sits outside the try, so the cache is emptied on every background
                // transition even if timing or logging fails.
                AuthStateManager.cache.clear()
                try {
                    appStoppedAt = System.currentTimeMillis()
                    // Converts milliseconds to seconds and keeps the fraction, so a start at 10000
                    // and a stop at 25500 give 15.5.
                    val appUsageTime = (appStoppedAt - appStartedAt) / 1000.0
                    UsageAnalytics.logUsageTime(app.util.getUserId(), appUsageTime)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onAppPause() {
            }

        })

        // Set test devices for admob
        val testDevices = ArrayList<String>()
        // The fetch above runs asynchronously, so this read sees whatever values are active now,
        // such as the XML defaults. The value is expected to be a JSON object whose test_devices
        // key holds an array of id strings.
        val testDevicesRaw = remoteConfig.getString("google_ad_test_devices")
        if (testDevicesRaw.isNotEmpty()) {
            // Malformed JSON, a missing key or a non-string entry jumps to the catch, and any ids
            // added before the failure stay in the list.
            try {
                val devices = JSONObject(testDevicesRaw).getJSONArray("test_devices")
                if (devices.length() > 0) {
                    for (i in 0 until devices.length()) {
                        val device = devices.getString(i)
                        testDevices.add(device)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // An empty list leaves the default request configuration untouched, and a non-empty one is
        // applied before MobileAds.initialize.
        if (testDevices.isNotEmpty()) {
            val requestConfiguration = RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
        }

        MobileAds.initialize(this)

        //Initialize GreedyGame Ads SDK
        val appConfig = AppConfig.Builder(this)
                .setTheme(ThemeData.DARK)
                .withAppId(getString(R.string.app_id))
                .enableInstallTracking(false)
                .enableAdmobAds(true)
                .enableDebug(false)
                .build()

        GreedyGameAds.initWith(appConfig)

        startKoin {
            // Only error-level Koin logs are printed, and androidContext lets definitions receive
            // this Application as their Context.
            printLogger(Level.ERROR)
            androidContext(this@LorviVoApp)
            modules(
                    AppDefinitions.packsAdapterModule,
                    AppDefinitions.preferenceStoreModule,
                    AppDefinitions.cloudFunctionsApiModule,
                    AppDefinitions.inAppReviewControllerModule,
                    AppDefinitions.packsDaoModule,
                    AppDefinitions.leaderBoardAdapterModule,
                    AppDefinitions.levelsViewModelModule,
                    AppDefinitions.billingManagerModule,
                    AppDefinitions.puzzleSelectionStateModule,
                    AppDefinitions.unlockLevelRepositoryModule,
                    AppDefinitions.authCheckComponentModule,
                    AppDefinitions.imageDialogViewModelModule,
                    AppDefinitions.rewardedAdManagerModule,
                    AppDefinitions.leaderBoardViewModelModule,
                    AppDefinitions.splashViewModelModule,
                    AppDefinitions.gameViewModelModule,
                    AppDefinitions.networkUtilityModule,
                    AppDefinitions.loadingProgressDialogModule,
                    AppDefinitions.earnViewModelModule,
                    AppDefinitions.levelsAdapterModule,
                    AppDefinitions.solutionsViewModelModule,
                    AppDefinitions.homeViewModelModule,
                    AppDefinitions.hintsViewModelModule,
                    AppDefinitions.quizDatabaseModule,
                    AppDefinitions.noNetworkDialogModule,
                    AppDefinitions.authStateManagerModule
            )
        }

    }

}
