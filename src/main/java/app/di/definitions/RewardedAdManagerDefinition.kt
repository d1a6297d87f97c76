/*
 * Builds the single RewardedAdManager from the Context registered at Koin start. Call-site
 * parameters are ignored, and Koin calls this once per container.
 */
package app.di.definitions

import app.ads.RewardedAdManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RewardedAdManagerDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Needs androidContext registered at Koin startup, or resolution throws.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        RewardedAdManager(scope.androidContext())
}
