/*
 * Builds BillingManager for the HomeActivity scope declared in AppDefinitions. Call-site
 * parameters are ignored, so a caller cannot supply a different Activity.
 */
package app.di.definitions

import android.app.Activity
import app.billing.BillingManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BillingManagerDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The Activity is looked up in the scope, not passed as a parameter.
        return BillingManager(scope.get<Activity>())
    }

}
