/*
 * Builds PacksAdapter the same way as LevelsAdapterDefinition: a new adapter per request, wired to
 * the click callback the caller passes, with nothing taken from the container.
 */
package app.di.definitions

import app.home.packs.PacksAdapter
import com.lorvivo.mathriddles.puzzles.callback.PacksItemClickCallback
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PacksAdapterDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Parameter zero must be a PacksItemClickCallback; resolving without it fails inside
        // elementAt.
        return PacksAdapter(
            params.elementAt<PacksItemClickCallback>(0, PacksItemClickCallback::class)
        )
    }
}
