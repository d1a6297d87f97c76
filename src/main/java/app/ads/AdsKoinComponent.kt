/*
 * Abstract base for interstitial-ad event listeners that gets dependencies from the global Koin
 * container, so Koin must be started first; the preference store is fetched lazily, once, under a
 * lock.
 */
package app.ads

import android.content.Context
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

abstract class AdsKoinComponent(context: Context) : GGInterstitialEventsListener, KoinComponent {
    private val lazyPreferenceStore = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { getKoin().get<PreferenceStore>(PreferenceStore::class, null, null) }

    override fun getKoin(): Koin = GlobalContext.get()
}
