/*
 * Exercises Home after a guest start, with two packs listed: pack 1 with four levels and pack 2
 * with three. complete writes progress the way the server would, merging level entries into the
 * user's progress document for a pack. Tests then wait for the pack rows' progress bars or header
 * cells to reflect the change. Other tests cover what Home launches (levels, leaderboard, store
 * listing), the in-app review timing kept in PreferenceStore, and the back sequence of an
 * interstitial followed by an exit dialog.
 */
package com.lorvivo.mathriddles.puzzles.ui.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.InAppReviewController
import app.ads.PreferenceStore
import app.ads.ReviewFlowFinishedListener
import com.google.android.gms.tasks.Tasks
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lorvivo.mathriddles.puzzles.AppTestBase
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress
import com.lorvivo.mathriddles.puzzles.ui.leaderboard.LeaderBoardActivity
import com.lorvivo.mathriddles.puzzles.ui.levels.LevelsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class HomeTest : AppTestBase() {

    /**
     * Home is ready once a user is signed in and both pack rows are laid out as children.
     */
    private fun home(): HomeActivity = (launch() as HomeActivity).also { home ->
        waitUntil { Firebase.auth.currentUser != null && packs(home).childCount == 2 }
    }

    private fun packs(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.recycler_view_packs)

    /**
     * Rows are taken by child index, which matches pack order while both packs fit on screen.
     */
    private fun progressOf(home: HomeActivity, row: Int) =
        packs(home).getChildAt(row).findViewById<LinearProgressIndicator>(R.id.progress_bar_progress)

    private fun user() = Firebase.firestore.collection("users").document(Firebase.auth.currentUser!!.uid)

    /** The server records levels of a pack as completed, as submitAnswer does. */
    private fun complete(packId: Int, vararg levelIds: Int) = user().collection("progress").document("$packId")
        .set(levelIds.associate { "$it" to mapOf("levelId" to it, "completed" to true, "unlocked" to true) }, SetOptions.merge())

    @Test
    fun packListShowsEachPackWithItsProgress() {
        val home = home()
        complete(1, 101, 102)
        // Two completed levels give a progress value of 2 out of a maximum of 4.
        waitUntil { progressOf(home, 0).progress == 2 }
        val row = packs(home).getChildAt(0)
        assertEquals("Number Riddles", row.findViewById<TextView>(R.id.text_view_pack_name).text)
        assertEquals("Type the number", row.findViewById<TextView>(R.id.text_view_sub_title).text)
        assertEquals(4, progressOf(home, 0).max)
        assertEquals("Picture Pairs", packs(home).getChildAt(1).findViewById<TextView>(R.id.text_view_pack_name).text)
        assertEquals(0, progressOf(home, 1).progress)
        assertEquals(3, progressOf(home, 1).max)
    }

    @Test
    fun firstStartSignsInAsGuestSavesTokenUnlocksFirstLevelsAndFillsHeader() {
        val home = home()
        assertTrue(Firebase.auth.currentUser!!.isAnonymous)
        waitUntil { user().get().result.get("token") != null }
        val progress = user().collection("progress")
        // The first level of each pack is unlocked on first start.
        assertEquals(true, (progress.document("1").get().result.get("101") as Map<*, *>)["unlocked"])
        assertEquals(true, (progress.document("2").get().result.get("201") as Map<*, *>)["unlocked"])
        user().update("stars", 7L, "gems", 42L)
        // Each header card shows its number in a child view tagged "middleView".
        fun header(id: Int) = home.findViewById<View>(id).findViewWithTag<TextView>("middleView").text
        waitUntil { header(R.id.card_view_user_stars) == "7" && header(R.id.card_view_user_gems) == "42" }
    }

    @Test
    fun tappingAPackOpensItsLevelsOrWarnsOffline() {
        val home = home()
        val manager = home.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        // A null active network makes the device look offline to the click handler.
        shadowOf(manager).setActiveNetworkInfo(null)
        packs(home).getChildAt(0).performClick()
        waitUntil { true }
        assertEquals(home.getString(R.string.slow_internet),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        // Offline, the tap shows the slow_internet dialog and starts nothing.
        assertNull(shadowOf(home).nextStartedActivity)

        shadowOf(manager).setActiveNetworkInfo(network)
        packs(home).getChildAt(0).performClick()
        val levels = shadowOf(home).nextStartedActivity
        assertEquals(LevelsActivity::class.java.name, levels.component!!.className)
        // Online, Levels is started with the tapped pack as a parcelable "packData" extra.
        assertEquals(1, levels.getParcelableExtra<PackDataWithProgress>("packData")!!.packId)
    }

    @Test
    fun leaderboardIconOpensLeaderboardAndStoreIconOpensStoreListing() {
        val home = home()
        click(home, R.id.image_view_leaderboard)
        assertEquals(LeaderBoardActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        val listing = Uri.parse("https://play.google.com/store/apps/details?id=${home.packageName}")
        // The VIEW intent for the listing is given a resolving activity; without one, no activity
        // could be started for it.
        shadowOf(home.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, listing),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        click(home, R.id.image_view_google_play)
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(listing, store.data)
    }

    @Test
    fun reviewIsAskedThroughPlayOnlyAnHourAfterTheLastAndTheFlowsEndStoresTheTime() {
        val home = home()
        val store = PreferenceStore(home)
        fun asked() = ShadowLog.getLogs().count { "requestInAppReview" in it.msg }
        // A review time of now means the completion below must not ask for a review.
        store.sharedPreferences.edit().putLong(store.KEY_LAST_REVIEW_TIME, System.currentTimeMillis()).commit()
        packs(home).getChildAt(0).performClick()
        complete(1, 101, 102, 103, 104)
        waitUntil { progressOf(home, 0).progress == 4 }
        assertEquals(0, asked())

        // 3_600_000 ms is one hour before now. That is the threshold after which completing a
        // level of pack 2 asks for a review once.
        store.sharedPreferences.edit().putLong(store.KEY_LAST_REVIEW_TIME, System.currentTimeMillis() - 3_600_000).commit()
        complete(2, 201)
        waitUntil { asked() == 1 }

        val start = System.currentTimeMillis()
        // Finishing the review flow with a successful task stores the current time as the last
        // review time.
        ReviewFlowFinishedListener(InAppReviewController(home)).onComplete(Tasks.forResult(null))
        assertTrue(store.sharedPreferences.getLong(store.KEY_LAST_REVIEW_TIME, 0) >= start)
    }

    @Test
    fun backShowsExitInterstitialThenExitDialogWhoseConfirmClosesHome() {
        val home = home()
        home.onBackPressed()
        // The first back logs the exit interstitial event, then the exit dialog follows.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("exit_interstitial_shown") })
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.button_cancel) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_cancel).performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        // Cancel closes the dialog and keeps Home open.
        assertFalse(home.isFinishing)

        home.onBackPressed()
        waitUntil { ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_confirm).performClick()
        // On the second back the dialog shows again, and confirming finishes Home.
        waitUntil { home.isFinishing }
    }
}
