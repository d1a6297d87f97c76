/*
 * Koin definition function that builds a LoadingProgressDialog.
 */
package app.di.definitions

import com.lorvivo.mathriddles.puzzles.utility.LoadingProgressDialog
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LoadingProgressDialogDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call returns a fresh dialog; scope and params are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        LoadingProgressDialog()
}
