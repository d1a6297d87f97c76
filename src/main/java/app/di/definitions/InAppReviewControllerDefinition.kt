/*
 * Builds an InAppReviewController from the caller's Activity on every request. Koin caches nothing
 * here, because the binding is a factory.
 */
package app.di.definitions

import android.app.Activity
import app.ads.InAppReviewController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InAppReviewControllerDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The Activity must be passed as parameter zero; it is not looked up in the scope.
        return InAppReviewController(params.elementAt<Activity>(0, Activity::class))
    }

}
