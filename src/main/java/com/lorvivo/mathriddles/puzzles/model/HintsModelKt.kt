/*
 * Sample HintsModel with id 1 that needs 100 gems; Java reaches it through HintsModelKt.
 */
@file:JvmName("HintsModelKt")

package com.lorvivo.mathriddles.puzzles.model

val mockHint = HintsModel(
    1, "Multiply each element bby some number", "image1", 100
)
