/*
 * Builds the single UnlockLevelRepository that every view model definition here receives.
 * Resolving it also resolves PacksDao and, through that, QuizDatabase.
 */
package app.di.definitions

import app.data.dao.PacksDao
import app.data.repository.UnlockLevelRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UnlockLevelRepositoryDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The repository wraps PacksDao; a PacksDao definition must exist or resolution throws.
        return UnlockLevelRepository(scope.get<PacksDao>())
    }

}
