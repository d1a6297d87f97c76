/*
 * Koin definition function that builds a NoNetworkDialog, ignoring scope and parameters.
 */
package app.di.definitions

import com.lorvivo.mathriddles.puzzles.dialog.network.NoNetworkDialog
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NoNetworkDialogDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * A new instance is made per invoke.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        NoNetworkDialog()
}
