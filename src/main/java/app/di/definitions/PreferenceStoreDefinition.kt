/*
 * Builds the single PreferenceStore, whose sharedPreferences TwoImagesGamePlayFragment uses to
 * remember the zoom hint. The Application context it receives outlives any screen.
 */
package app.di.definitions

import app.ads.PreferenceStore
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PreferenceStoreDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Built with the Application context; requires androidApplication registered at Koin start.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        PreferenceStore(scope.androidApplication())
}
