/*
 * Supplies LeaderBoardViewModel with the process-wide UnlockLevelRepository. Resolution fails if
 * the repository's own chain, PacksDao and QuizDatabase, is not registered.
 */
package app.di.definitions

import app.data.repository.UnlockLevelRepository
import app.leaderboard.viewmodel.LeaderBoardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LeaderBoardViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // LeaderBoardViewModel is built with UnlockLevelRepository; parameters passed at
        // resolution are ignored.
        return LeaderBoardViewModel(scope.get<UnlockLevelRepository>())
    }

}
