/*
 * Pairs a solution id with a map from string keys to SolutionsModel values.
 */
package com.lorvivo.mathriddles.puzzles.model

internal data class UnlockedSolutionsModel(
    val solutionId: String,
    val unlockedSolutionMap: Map<String, SolutionsModel> = emptyMap()
)
