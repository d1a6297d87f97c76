/*
 * Sample pack with id 1 and the single level mockLevel.
 */
@file:JvmName("PacksModelKt")

package com.lorvivo.mathriddles.puzzles.model

val mockPack = PacksModel(
    packId = 1,
    packName = "Basic Pack",
    packLevels = listOf(mockLevel)
)
