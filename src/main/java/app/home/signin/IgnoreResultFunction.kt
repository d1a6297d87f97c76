/*
 * A single shared function that accepts any ResultData and does nothing.
 */
package app.home.signin

import com.lorvivo.mathriddles.puzzles.model.ResultData

object IgnoreResultFunction: (ResultData<*>) -> Unit {
    override fun invoke(result: ResultData<*>) = Unit
}
