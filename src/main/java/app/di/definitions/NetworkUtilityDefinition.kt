/*
 * Builds a NetworkUtility with the application taken from the resolving Koin scope.
 */
package app.di.definitions

import com.lorvivo.mathriddles.puzzles.utility.NetworkUtility
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NetworkUtilityDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Needs Koin started with an Android context; params are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        NetworkUtility(scope.androidApplication())
}
