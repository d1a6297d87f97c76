/*
 * Builds HomeViewModel from the same two dependencies that EarnViewModel gets. Both are
 * process-wide singles, so every HomeViewModel receives the same instances.
 */
package app.di.definitions

import app.cloud.CloudFunctionsApi
import app.data.repository.UnlockLevelRepository
import app.home.viewmodel.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HomeViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The repository is resolved before CloudFunctionsApi; a missing definition for either
        // makes this throw.
        return HomeViewModel(scope.get<UnlockLevelRepository>(), scope.get<CloudFunctionsApi>())
    }

}
