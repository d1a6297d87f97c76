/*
 * Constructs ImageDialogViewModel for its viewModel binding. The result is kept per ViewModelStore
 * owner, so a new instance is made only once for each owner.
 */
package app.di.definitions

import app.dialog.image.model.ImageDialogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ImageDialogViewModelDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Takes no parameters or dependencies; each call returns a new ImageDialogViewModel.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return ImageDialogViewModel()
    }

}
