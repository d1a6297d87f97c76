/*
 * Builds LevelsAdapter for a factory binding. Because each request gets a new adapter, the click
 * callback passed then belongs to that adapter alone. A parameter of another type at index zero
 * also fails.
 */
package app.di.definitions

import app.levels.adapter.LevelsAdapter
import com.lorvivo.mathriddles.puzzles.callback.LevelItemClickCallback
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LevelsAdapterDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Callers must pass the LevelItemClickCallback as parameter zero; the adapter gets nothing
        // else.
        return LevelsAdapter(
            params.elementAt<LevelItemClickCallback>(0, LevelItemClickCallback::class)
        )
    }
}
