@file:JvmName("UnlockingLevelDataKt")

package com.lorvivo.mathriddles.puzzles.model

/**
 * Fixed sample instance: level 1 of pack 1.
 */
val mockUnlockingLevelDataLevel = com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData(
    levelId = 1, packId = 1
)
