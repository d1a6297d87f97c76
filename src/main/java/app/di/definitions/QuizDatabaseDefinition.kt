/*
 * Creates the Room-backed QuizDatabase from the scope's Android application.
 */
package app.di.definitions

import androidx.room.Room
import com.lorvivo.mathriddles.puzzles.db.quiz.QuizDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object QuizDatabaseDefinition : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each invoke builds a new instance over the same quiz_db file, with default builder options.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any =
        Room.databaseBuilder(
            scope.androidApplication(),
            QuizDatabase::class.java,
            "quiz_db"
        ).build()
}
