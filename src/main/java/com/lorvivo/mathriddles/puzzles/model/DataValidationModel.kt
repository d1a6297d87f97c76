/*
 * Result of a validity check, with an error message that defaults to empty.
 */
package com.lorvivo.mathriddles.puzzles.model

data class DataValidationModel(val isDataValid: Boolean, val errorMessage: String = "")
