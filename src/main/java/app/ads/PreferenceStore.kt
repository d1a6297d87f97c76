/*
 * Opens the app's private SharedPreferences file and keeps its key names as instance fields.
 * ReviewFlowFinishedListener stores epoch milliseconds under KEY_LAST_REVIEW_TIME.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context) {
    val SHARED_PREFERENCES_NAME = "SharedPreferencesName"
    val KEY_DATA_SET_VERSION = "KEY_DATA_SET_VERSION"
    val KEY_LAST_REVIEW_TIME = "KEY_LAST_REVIEW_TIME"
    val KEY_IS_SHUFFLE_POPUP_SHOWN = "KEY_IS_SHUFFLE_POPUP_SHOWN"
    val KEY_IS_ZOOM_HINT_SHOWN_ON_GAME = "KEY_IS_ZOOM_HINT_SHOWN_ON_GAME"
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
}
