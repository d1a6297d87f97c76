/*
 * Sample solution with the answer "28" at a cost of 100 gems, exposed to Java through
 * SolutionsModelKt.
 */
@file:JvmName("SolutionsModelKt")

package com.lorvivo.mathriddles.puzzles.model

val mockSolutions = SolutionsModel(
    solutionId = 1,
    solutionMessage = "This is a simple subtraction series. Each number is 6 less than the previous number.",
    solutionAnswer = "28",
    gemsRequired = 100
)
