/*
 * Shares one FirebaseRemoteConfig instance and reads is_visible from the JSON string
 * exit_interstitial_ad. For example, {"is_visible":true} gives true; any missing key or bad JSON
 * gives false.
 */
package app.config.remote

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

object RemoteConfigHolder {
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun isExitInterstitialVisible(): Boolean {
        return try {
            val json = remoteConfig.getString("exit_interstitial_ad")
            JSONObject(json).getBoolean("is_visible")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
