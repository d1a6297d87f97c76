/*
 * Builds LeaderBoardAdapter for a factory binding. Every injection gets a fresh adapter, so two
 * lists never share one adapter through the container.
 */
package app.di.definitions

import app.leaderboard.adapter.LeaderBoardAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LeaderBoardAdapterDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The adapter has no dependencies, so neither scope nor parameters are used.
        return LeaderBoardAdapter()
    }

}
