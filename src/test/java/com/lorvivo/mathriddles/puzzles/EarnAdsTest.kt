/*
 * Tests the gems economy and the ad surfaces by driving the app from launch. It covers rewarded
 * ads offered in the earn-gems dialog, reached both from Home and from the Won dialog. It also
 * checks the banners on Home, levels, gameplay and the Won dialog, the exit dialog's native ad
 * that opens an engagement window, and the billing manager's purchase results. Gem totals are
 * checked twice: as the UserPointsView's middle label and as the gems field of the signed-in
 * user's Firestore document, which storedGems reads off the main thread. Every step that loads
 * data or shows a dialog is polled through waitUntil rather than assumed done.
 */
package com.lorvivo.mathriddles.puzzles

import ads.engagement.EngagementActivity
import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.ui.wondialog.WonDialogFragment
import app.util.setupAd
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.greedygame.core.adview.GGAdview
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.lorvivo.mathriddles.puzzles.views.UserPointsView
import earngems.dialog.EarnGemsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts from a fresh launch and expects the user's gem total on Home to read 0 before
 * any reward.
 */
class EarnAdsTest : AppTestBase() {

    /**
     * Reads the gems card's centre label, found by its "middleView" tag; it gives null until that
     * view exists, so waits can poll it without failing.
     */
    private fun gemsShown(home: HomeActivity): CharSequence? =
        home.findViewById<UserPointsView>(R.id.card_view_user_gems).findViewWithTag<TextView>("middleView")?.text

    /**
     * Runs through offMain so the Firestore read happens on a background thread; a whole-number
     * field comes back as a Long, which is why the assertions compare against 5L.
     */
    private fun storedGems(): Any? = offMain {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseFirestore.getInstance().collection("users").document(uid).get().result.get("gems")
    }

    /** Opens the earn-gems dialog from Home's gems card once the user's totals are shown. */
    private fun openEarnGems(home: HomeActivity): DialogFragment {
        // Waiting for both a signed-in user and the label "0" makes sure the card shows the loaded
        // total before the dialog opens, so any later change comes from the reward.
        waitUntil { FirebaseAuth.getInstance().currentUser != null && gemsShown(home) == "0" }
        // The card's "rightView" child is the control that opens the earn-gems dialog.
        home.findViewById<View>(R.id.card_view_user_gems).findViewWithTag<View>("rightView").performClick()
        return shownDialog<EarnGemsDialog>(home)
    }

    /**
     * The reified T lets the fragment type be tested at runtime; a fragment counts only once its
     * dialog is showing, and single fails if more than one fragment of that type is attached.
     */
    private inline fun <reified T : DialogFragment> shownDialog(activity: FragmentActivity): T {
        waitUntil { activity.supportFragmentManager.fragments.any { it is T && it.dialog?.isShowing == true } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    @Test
    fun watchingTheRewardedAdFromHomeAddsGemsThroughTheServer() {
        val home = launch() as HomeActivity
        val dialog = openEarnGems(home).dialog!!
        // Tapping watch plays the rewarded ad, and the label changes only after the server records
        // the reward, hence the wait that follows.
        dialog.findViewById<View>(R.id.button_watch_ad).performClick()
        waitUntil { gemsShown(home) == "5" }
        // The stored total must match the label's 5, so the UI and the server document agree.
        assertEquals(5L, storedGems())
        // The dialog dismisses itself once the reward has been granted.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRewardedAdThatFailsToLoadSaysSoAndRewardsNothing() {
        val home = launch() as HomeActivity
        // Clearing the active network before the dialog opens makes the rewarded ad's load fail
        // from the start.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val dialog = openEarnGems(home).dialog!!
        // On a failed load the message is replaced and the watch button is disabled, so no reward
        // path can begin and the total stays "0".
        assertEquals(home.getString(R.string.earn_gems_ad_failed), dialog.findViewById<TextView>(R.id.text_view_message).text)
        assertFalse(dialog.findViewById<View>(R.id.button_watch_ad).isEnabled)
        assertEquals("0", gemsShown(home))
    }

    /**
     * Waits for the banner's nativeAd to be set, then checks that it is visible and carries the
     * unit id configured for that screen.
     */
    private fun assertBannerLoaded(screen: Activity, unitId: String) {
        val banner = screen.findViewById<GGAdview>(R.id.ad_view)
        waitUntil { banner.nativeAd != null }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(unitId, banner.unitId)
    }

    /** Taps the first item of the list [listId] once it shows, on its view [itemViewId]. */
    private fun tapFirst(screen: Activity, listId: Int, itemViewId: Int): Activity {
        // Item views exist only after the adapter binds, so the test waits for a first child
        // before tapping its inner view; next then consumes the activity that the tap started.
        val list = screen.findViewById<RecyclerView>(listId)
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(itemViewId).performClick()
        return next(screen)
    }

    /** Solves the first level of the first pack ("4"), checking each screen's banner on the way. */
    private fun solveFirstLevel(): WonDialogFragment {
        val home = launch()
        // Each screen's banner is checked before moving on, so a banner that never loads fails on
        // the screen that owns it.
        assertBannerLoaded(home, "placeholder-home-banner")
        val levels = tapFirst(home, R.id.recycler_view_packs, R.id.card_container)
        assertBannerLoaded(levels, "placeholder-level-banner")
        val gamePlay = tapFirst(levels, R.id.recycler_view_levels, R.id.button_level) as FragmentActivity
        assertBannerLoaded(gamePlay, "placeholder-gameplay-banner")
        // The title fills once the level's data has arrived; typing before that would leave no
        // question to answer.
        waitUntil { gamePlay.findViewById<TextView>(R.id.text_view_top_title).text.isNotEmpty() }
        // Key 4 followed by submit answers the first level, which brings up the WonDialogFragment
        // that shownDialog waits for.
        click(gamePlay, R.id.key_4)
        click(gamePlay, R.id.button_submit)
        return shownDialog(gamePlay)
    }

    @Test
    fun bannersLoadWhenTheirRemoteConfigEntryIsVisible() {
        // The Won dialog holds its own banner view, separate from the gameplay screen's banner.
        val won = solveFirstLevel().dialog!!.findViewById<GGAdview>(R.id.ad_view)
        waitUntil { won.nativeAd != null }
        assertEquals(View.VISIBLE, won.visibility)
        assertEquals("placeholder-won-dialog-banner", won.unitId)
    }

    @Test
    fun watchingTheRewardedAdFromTheWonDialogAddsToItsGems() {
        val won = solveFirstLevel()
        val gems = won.dialog!!.findViewById<UserPointsView>(R.id.card_view_user_gems)
        // Parses the Won dialog's gems label as a number; it is null until the label holds digits.
        val shown = { gems.findViewWithTag<TextView>("middleView")?.text?.toString()?.toLongOrNull() }
        // The elvis binds before ==, so a missing gems field counts as 0; waiting for the label to
        // match the store makes before the settled total, not a loading value.
        waitUntil { shown() != null && shown() == storedGems() ?: 0L }
        val before = shown()!!
        gems.findViewWithTag<View>("rightView").performClick()
        // Here the earn-gems dialog is a child of the Won dialog, so it is looked up in
        // childFragmentManager rather than in the activity's manager.
        waitUntil { won.childFragmentManager.fragments.any { it is EarnGemsDialog && it.dialog?.isShowing == true } }
        won.childFragmentManager.fragments.filterIsInstance<EarnGemsDialog>().single().dialog!!
            .findViewById<View>(R.id.button_watch_ad).performClick()
        // The reward adds 5 to whatever the total was: a balance of 5 left by the first level's
        // reward becomes 10.
        waitUntil { shown() == before + 5 }
        assertEquals(before + 5, storedGems())
    }

    @Test
    fun aBannerThatIsNotVisibleIsNotLoadedAndOneThatFailsIsHidden() {
        val context = RuntimeEnvironment.getApplication()
        // With isEnabled false, setupAd hides the view and requests no ad, which leaves nativeAd
        // null.
        val hidden = GGAdview(context).apply { setupAd("banner", isEnabled = false) }
        assertEquals(View.GONE, hidden.visibility)
        assertNull(hidden.nativeAd)
        // An empty unit id fails the load.
        val failed = GGAdview(context).apply { setupAd("", isEnabled = true) }
        // A failed load leaves the banner GONE rather than showing an empty slot.
        assertEquals(View.GONE, failed.visibility)
    }

    @Test
    fun theExitDialogsNativeAdOpensTheEngagementWindow() {
        val home = launch() as HomeActivity
        // Back on Home opens the exit dialog rather than closing the app.
        home.onBackPressed()
        val adView = shownDialog<app.exit.ExitDialog>(home).dialog!!.findViewById<GGAdview>(R.id.ad_view)
        assertEquals(View.VISIBLE, adView.visibility)
        // The ad network's answer: nothing is fetched here, so the test gives the ad its assets.
        adView.nativeAd!!.apply { title = "Number Quest"; callToAction = "INSTALL NOW"; starRating = 4.5; text = "A puzzle game" }
        // Clicking the ad starts the engagement activity; its intent is taken from Home's
        // started-activity queue and built by hand.
        adView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val window = Robolectric.buildActivity(EngagementActivity::class.java, intent).setup().get()
        assertEquals("Number Quest", window.findViewById<TextView>(R.id.unifiedHeadline).text)
        // The call to action is shown in different letter case from the asset: "INSTALL NOW"
        // becomes "Install now".
        assertEquals("Install now", window.findViewById<TextView>(R.id.ctaText).text)
        // The rating of 4.5 appears twice, as the RatingBar value and as the text "(4.5)".
        assertEquals(4.5f, window.findViewById<RatingBar>(R.id.unifiedRating).rating)
        assertEquals("(4.5)", window.findViewById<TextView>(R.id.unifiedRatingAndStore).text)
        window.findViewById<View>(R.id.unifiedClose).performClick()
        // The close view finishes the engagement window.
        assertTrue(window.isFinishing)
    }

    @Test
    fun billingManagerConnectsFromHomeAndPostsPurchaseUpdates() {
        // A Play Store billing service to bind to; it answers nothing, so the client stays unpaid.
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        // Registering a resolver for the bind intent gives the billing client a service to find
        // and bind to when Home starts it.
        val service = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.android.vending"; name = "BillingService" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(bind, service)
        val home = launch() as HomeActivity
        // The BillingManager is taken from Home's own scope, so it is the instance Home itself
        // uses.
        val billing = home.scope.get<BillingManager>()
        // A bound service connection shows that starting Home began the client's connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isNotEmpty())
        // No purchase update has arrived yet, so the results value is still null.
        assertNull(billing.purchaseResults.value)

        val purchase = Purchase("""{"productId":"gas","purchaseToken":"t","purchaseState":1}""", "")
        // Response code 0 is the billing library's OK; the purchases then come out as the second
        // element of the Success value's pair.
        billing.purchasesUpdateListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), listOf(purchase))
        assertEquals(listOf(purchase), (billing.purchaseResults.value as ResultData.Success).value.second)
        // Code 1, the billing library's user-cancelled code, makes the result a Failure even with
        // no purchase list.
        billing.purchasesUpdateListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null)
        assertTrue(billing.purchaseResults.value is ResultData.Failure)
    }
}
