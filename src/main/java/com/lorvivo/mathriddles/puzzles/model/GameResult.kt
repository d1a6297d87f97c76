/*
 * Bundles one round's outcome; default values make a lost, invalid, not-yet-answered result, which
 * INVALID holds.
 */
package com.lorvivo.mathriddles.puzzles.model

data class GameResult(
    val gameResultModel: GameResultModel = GameResultModel.Lost,
    val gamePlayResultData: GamePlayResultData = GamePlayResultData.INVALID,
    val isAlreadyAnswered: Boolean = false
) {
    companion object {
        val INVALID = GameResult()
    }
}
