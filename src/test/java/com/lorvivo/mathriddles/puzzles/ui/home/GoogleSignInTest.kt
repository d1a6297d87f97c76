/*
 * Checks Google sign-in from Home, starting from the guest account the app creates on launch.
 * signIn taps the button, takes the activity started for result with request code 125, and replays
 * a chosen result code and data against the same HomeActivity. A cancel therefore leaves the guest
 * as it was, and a success links the Google account to the guest, keeping its uid and storing its
 * profile. When the Google account already has its own player and the guest holds stars, a dialog
 * decides between staying the guest and switching to that player.
 */
package com.lorvivo.mathriddles.puzzles.ui.home

import android.app.Activity
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lorvivo.mathriddles.puzzles.AppTestBase
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class GoogleSignInTest : AppTestBase() {

    /**
     * Home is returned only once a user is signed in, so the guest's uid can be read at once.
     */
    private fun home(): HomeActivity = (launch() as HomeActivity).also {
        waitUntil { Firebase.auth.currentUser != null }
    }

    /**
     * Reads result straight away, so the get must already have completed.
     */
    private fun user(uid: String) = Firebase.firestore.collection("users").document(uid).get().result

    /** Taps "Sign in with Google" and answers the sign-in activity that Google's client starts. */
    private fun signIn(home: HomeActivity, resultCode: Int, data: Intent?) {
        click(home, R.id.button_signin_with_google)
        val started = shadowOf(home).nextStartedActivityForResult
        // 125 is the request code the sign-in result must come back with.
        assertEquals(125, started.requestCode)
        shadowOf(home).receiveResult(started.intent, resultCode, data)
        waitUntil { true }
    }

    @Test
    fun googleSignInLinksTheGuestAndSavesTheProfile() {
        val home = home()
        val guest = Firebase.auth.currentUser!!.uid
        val button = home.findViewById<View>(R.id.button_signin_with_google)
        assertEquals(View.VISIBLE, button.visibility)

        // A cancelled sign-in leaves the anonymous guest in place and the button still shown.
        signIn(home, Activity.RESULT_CANCELED, null)
        assertTrue(Firebase.auth.currentUser!!.isAnonymous)
        assertEquals(View.VISIBLE, button.visibility)

        signIn(home, Activity.RESULT_OK, googleSignInResult)
        waitUntil { user(guest).get("name") == "Ada Lovelace" }
        // Linking keeps the guest's uid; no new user is created.
        assertEquals(guest, Firebase.auth.currentUser!!.uid)
        assertEquals("Ada Lovelace", Firebase.auth.currentUser!!.displayName)
        assertEquals("https://example.com/ada.png", user(guest).get("avatar"))
        // The sign-in button is hidden once the account is linked.
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun accountOfAnotherPlayerAsksAGuestWithStarsBeforeSwitching() {
        // The Google account already has a player of its own.
        Firebase.auth.signInWithCredential(GoogleAuthProvider.getCredential(googleIdToken, null))
        val owner = Firebase.auth.currentUser!!.uid
        // Signing out makes the next launch create a separate guest, while the Google account
        // keeps its own player.
        Firebase.auth.signOut()
        // The splash screen is closed once Home is up; its view model no longer follows the user.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = next(splash.get()) as HomeActivity
        splash.pause().stop().destroy()
        val closed = splash.get().viewModel
        // The user id of the destroyed splash's view model is recorded so the end of the test can
        // show it was not moved to the switched user.
        val closedUserId = closed.userId
        waitUntil { Firebase.auth.currentUser != null }
        val guest = Firebase.auth.currentUser!!.uid
        // Five stars give the guest progress to lose, which is the case that brings up the warning
        // dialog.
        Firebase.firestore.collection("users").document(guest).update("stars", 5L)
        waitUntil { home.viewModel.userData.stars == 5L }

        signIn(home, Activity.RESULT_OK, googleSignInResult)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(home.getString(R.string.warning_unlink_current_account_to_signin_with_google),
            dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button keeps the guest; the uid is unchanged afterwards.
        dialog.getButton(BUTTON_POSITIVE).performClick()
        waitUntil { !dialog.isShowing }
        assertEquals(guest, Firebase.auth.currentUser!!.uid)

        signIn(home, Activity.RESULT_OK, googleSignInResult)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button switches to the Google account's existing player, and Home's view
        // model follows that uid.
        dialog.getButton(BUTTON_NEGATIVE).performClick()
        waitUntil { Firebase.auth.currentUser?.uid == owner }
        waitUntil { home.findViewById<View>(R.id.button_signin_with_google).visibility == View.GONE }
        assertEquals(owner, home.viewModel.userId)
        assertEquals(closedUserId, closed.userId)
    }
}
