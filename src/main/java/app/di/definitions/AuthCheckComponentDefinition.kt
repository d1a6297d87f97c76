/*
 * Builds AuthCheckComponent for a factory binding, taking both constructor arguments from
 * call-site parameters instead of the container, so each caller supplies its own Context and
 * dialog callback. A parameter of the wrong type at either position also fails.
 */
package app.di.definitions

import android.content.Context
import app.auth.AuthCheckComponent
import com.lorvivo.mathriddles.puzzles.callback.AuthCheckDialogCallback
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthCheckComponentDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Callers must pass a Context first and an AuthCheckDialogCallback second; fewer parameters
     * make resolution fail.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        AuthCheckComponent(
            params.elementAt<Context>(0, Context::class),
            params.elementAt<AuthCheckDialogCallback>(1, AuthCheckDialogCallback::class)
        )
}
