@file:JvmName("LevelDataKt")

package com.lorvivo.mathriddles.puzzles.model

import com.google.firebase.Timestamp

/**
 * Sample LevelData: level 1 of pack 1, not completed, time 500, 100 gems.
 */
val mockCompletedLevel = LevelData(
    1,
    1,
    false,
    500,
    Timestamp.now(),
    100,
    0
)
