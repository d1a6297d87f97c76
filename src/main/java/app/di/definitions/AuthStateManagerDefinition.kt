/*
 * Builds the AuthStateManager from the Context given to Koin at startup. Call-site parameters are
 * ignored, and the result is registered as a single.
 */
package app.di.definitions

import app.ads.AuthStateManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthStateManagerDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Builds an AuthStateManager; fails unless androidContext was registered when Koin started.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        AuthStateManager(scope.androidContext())
}
