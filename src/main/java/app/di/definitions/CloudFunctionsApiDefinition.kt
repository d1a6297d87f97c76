/*
 * Builds CloudFunctionsApi for a single binding, so although each invoke constructs a new
 * instance, Koin calls it only once per container.
 */
package app.di.definitions

import app.cloud.CloudFunctionsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CloudFunctionsApiDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // CloudFunctionsApi takes no arguments; each invoke constructs a new instance.
        return CloudFunctionsApi()
    }

}
