/*
 * Supplier that asks Koin for a PreferenceStore through the given component on every invoke, with
 * no qualifier or parameters.
 */
package app.gameplay.fragment

import android.content.ComponentCallbacks
import app.ads.PreferenceStore
import org.koin.android.ext.android.getKoin

class PreferencesStoreLazy(val callbacks: ComponentCallbacks) : Function0<PreferenceStore> {
    override fun invoke(): PreferenceStore {
        return callbacks.getKoin().get(PreferenceStore::class, null, null)
    }

}
