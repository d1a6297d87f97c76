/*
 * Builds SolutionsViewModel for a viewModel binding. The repository passed in is the process-wide
 * single, the same instance GameViewModel and HintsViewModel receive.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import dialog.solutions.viewmodel.SolutionsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SolutionsViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * SolutionsViewModel is built from UnlockLevelRepository alone; injection parameters are not
     * read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return SolutionsViewModel(scope.get<UnlockLevelRepository>())
    }
}
