/*
 * Sample level: id 1, two image names, all else defaulted.
 */
@file:JvmName("LevelsModelKt")

package com.lorvivo.mathriddles.puzzles.model

val mockLevel = LevelsModel(
    levelId = 1,
    levelImages = listOf("image1", "image2"),
)
