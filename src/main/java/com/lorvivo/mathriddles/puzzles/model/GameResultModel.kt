/*
 * Two-valued game outcome, used as the result flag in GameResult.
 */
package com.lorvivo.mathriddles.puzzles.model

enum class GameResultModel{
    Won, Lost
}
