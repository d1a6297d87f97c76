/*
 * Builds SplashViewModel from the shared repository and the Application registered at Koin start.
 * Unlike the other view model bodies, it also needs that Android registration to resolve.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import app.splash.viewmodel.SplashViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SplashViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The repository is resolved first, then the Application; both must be available or
        // resolution throws.
        return SplashViewModel(scope.get<UnlockLevelRepository>(), scope.androidApplication())
    }
}
