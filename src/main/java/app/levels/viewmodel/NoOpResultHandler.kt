package app.levels.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData

/**
 * Result handler that ignores every result it receives.
 */
object NoOpResultHandler : (ResultData<*>) -> Unit {
  /**
   * Empty body, so loading, success and failure results all get no reaction.
   */
  override fun invoke(result: ResultData<*>) {}
}
