/*
 * Outcomes of level completion: current pack done, all packs done, or levels still left.
 */
package com.lorvivo.mathriddles.puzzles.model

enum class CompletedLevelsStatus{
    CURRENT_PACK_LEVEL_COMPLETED,
    ALL_PACKS_LEVELS_COMPLETED,
    NOT_ALL_LEVELS_COMPLETED
}
