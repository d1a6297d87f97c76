/*
 * Builds LevelsViewModel for a viewModel binding, which the ViewModel framework keeps per owner.
 * It wraps the single UnlockLevelRepository shared with the other view models.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import app.levels.viewmodel.LevelsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LevelsViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // LevelsViewModel needs UnlockLevelRepository from the scope; any injection parameters are
        // ignored here.
        return LevelsViewModel(scope.get<UnlockLevelRepository>())
    }

}
