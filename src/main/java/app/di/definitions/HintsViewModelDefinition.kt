/*
 * Builds HintsViewModel for a viewModel binding. The repository it gets is the single
 * UnlockLevelRepository, which in turn needs PacksDao and QuizDatabase to resolve.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import hints.viewmodel.HintsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HintsViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // HintsViewModel gets UnlockLevelRepository from the scope; no call-site parameters are
        // read.
        return HintsViewModel(scope.get<UnlockLevelRepository>())
    }

}
