/*
 * Pairs a level id with a map from string keys to Int values, empty by default.
 */
package com.lorvivo.mathriddles.puzzles.model

internal data class UnlockedHintsModel(
    val levelId: String,
    val unlockedHintsMap: Map<String, Int> = emptyMap()
)
