/*
 * Gson-mapped hint for a level, holding its message, answer and gem cost. @Parcelize generates the
 * Parcel code, and INVALID holds only the defaults.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SolutionsModel(
    @SerializedName("id")
    val solutionId: Int = -1,

    @SerializedName("msg")
    val solutionMessage: String = "",

    @SerializedName("ans")
    val solutionAnswer: String = "",

    @SerializedName("gems_req")
    val gemsRequired: Int = 0
) : Parcelable {
    companion object {
        val INVALID = SolutionsModel()
    }
}
