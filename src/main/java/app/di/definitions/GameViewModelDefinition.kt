/*
 * Builds GameViewModel around the process-wide UnlockLevelRepository, the same instance the other
 * view models receive. Resolution parameters are ignored.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import app.game.levels.GameViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GameViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Depends only on UnlockLevelRepository, which must itself be resolvable here.
        return GameViewModel(scope.get<UnlockLevelRepository>())
    }

}
