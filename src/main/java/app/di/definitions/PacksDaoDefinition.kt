/*
 * Exposes the database's DAO as its own single, so UnlockLevelRepository can depend on PacksDao
 * instead of the whole QuizDatabase.
 */
package app.di.definitions

import com.lorvivo.mathriddles.puzzles.db.quiz.QuizDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PacksDaoDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Requires a QuizDatabase definition; the DAO comes from that instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        scope.get<QuizDatabase>().packsDao()
}
