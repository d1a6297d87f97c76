/*
 * Tests how SplashActivity imports the bundled quiz data according to the data-set version kept in
 * preferences. With the current version nothing is imported and Home follows at once. With version
 * "1" the packs are imported again, the version becomes "2", and a levels-shuffled note must be
 * dismissed before Home opens. A later import from "1" no longer shows the note.
 */
package com.lorvivo.mathriddles.puzzles.ui.splash

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ads.PreferenceStore
import app.data.dao.PacksDao
import com.lorvivo.mathriddles.puzzles.AppTestBase
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.db.quiz.QuizDatabase
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTestBase() {

    @Test
    fun theBundledDataIsImportedAgainOnlyForANewVersionWithTheShuffleNoteOnce() {
        launch()
        val koin = GlobalContext.get()
        val dao = koin.get<PacksDao>()
        val preferences = koin.get<PreferenceStore>()
        // Emptying the tables first means any pack found later was written by a new import.
        offMain { koin.get<QuizDatabase>().clearAllTables() }

        // The stored version is the bundled one: nothing is imported and Home opens at once.
        next(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        // The tables are still empty, so no import ran while the stored version matched.
        assertTrue(offMain { dao.getAllPacks() }.isEmpty())

        // An older stored version, from before the levels were shuffled: imported again, and the note
        // shows before Home.
        preferences.sharedPreferences.edit().putString(preferences.KEY_DATA_SET_VERSION, "1").apply()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val note = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(splash.getString(R.string.levels_shuffeled), note.findViewById<TextView>(android.R.id.message)!!.text)
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(next(splash) is HomeActivity)
        // The re-import wrote two packs into the emptied tables.
        assertEquals(2, offMain { dao.getAllPacks() }.size)
        assertEquals("2", preferences.sharedPreferences.getString(preferences.KEY_DATA_SET_VERSION, ""))

        // The note is shown once: the next import opens Home straight away.
        preferences.sharedPreferences.edit().putString(preferences.KEY_DATA_SET_VERSION, "1").apply()
        assertTrue(next(Robolectric.buildActivity(SplashActivity::class.java).setup().get()) is HomeActivity)
    }
}
