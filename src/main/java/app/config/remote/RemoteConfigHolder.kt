package app.config.remote

import c.e.d.d_2
import c.e.d.j0.e_2
import c.e.d.j0.l_2
import org.json.JSONObject

object RemoteConfigHolder {
    /**
     * Initialized once, when this object is first accessed.
     */
    val remoteConfig: e_2 = run {
        val app = d_2.c()
        app.a()
        app.g_4.a(l_2::class.java).c()
    }

    fun isExitInterstitialVisible(): Boolean {
        // Missing, empty or malformed JSON, or no is_visible key, all yield false.
        return try {
            val json = remoteConfig.b("exit_interstitial_ad")
            JSONObject(json).getBoolean("is_visible")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
