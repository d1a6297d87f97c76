/*
 * PuzzleSelectionState is bound with viewModel, so it is a ViewModel kept per owner. This body
 * hands it the single repository shared with every other view model.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import app.puzzle.selection.PuzzleSelectionState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PuzzleSelectionStateDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // PuzzleSelectionState needs only UnlockLevelRepository; parameters passed at resolution
        // are unused.
        return PuzzleSelectionState(scope.get<UnlockLevelRepository>())
    }
}
