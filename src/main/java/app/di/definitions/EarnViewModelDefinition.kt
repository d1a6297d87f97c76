/*
 * Builds EarnViewModel from two container dependencies. Both are singles, so every EarnViewModel
 * shares the same repository and API instances. Call-site parameters are ignored.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import app.reward.viewmodel.EarnViewModel
import app.cloud.CloudFunctionsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EarnViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Both UnlockLevelRepository and CloudFunctionsApi must be resolvable from this scope, or
        // this throws.
        return EarnViewModel(
            scope.get<UnlockLevelRepository>(),
            scope.get<CloudFunctionsApi>()
        )
    }

}
