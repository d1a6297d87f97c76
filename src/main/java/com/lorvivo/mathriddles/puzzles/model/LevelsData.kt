/*
 * Gson target for a JSON object whose levels array is held as a Set.
 */
package com.lorvivo.mathriddles.puzzles.model

import com.google.gson.annotations.SerializedName

data class LevelsData(
    @SerializedName(value = "levels")
    val levels: Set<LevelsModel>
)
