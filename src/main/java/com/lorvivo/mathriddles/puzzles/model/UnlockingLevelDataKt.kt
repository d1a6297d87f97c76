/*
 * Declares a top-level sample UnlockingLevelData with both ids set to 1.
 */
@file:JvmName("UnlockingLevelDataKt")

package com.lorvivo.mathriddles.puzzles.model

val mockUnlockingLevelDataLevel = UnlockingLevelData(
    levelId = 1, packId = 1
)
