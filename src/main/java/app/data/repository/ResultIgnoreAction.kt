/*
 * A shared callback that accepts a ResultData of any type and discards it.
 */
package app.data.repository

import com.lorvivo.mathriddles.puzzles.model.ResultData

object ResultIgnoreAction : (ResultData<*>) -> Unit {
    override fun invoke(resultData: ResultData<*>) {
        // This lambda does nothing.
    }
}
