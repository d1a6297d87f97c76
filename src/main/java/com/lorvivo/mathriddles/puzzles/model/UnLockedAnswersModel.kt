package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcelable

import c.e.d.n_2
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnLockedAnswersModel (
    var packId: String = "",
    val levelId: String = "",
    val solutionId: String = "",
    val solutions: SolutionsModel = SolutionsModel.INVALID,
    val gemsUsed: Int = 0,
    val unlockedAt: n_2 = n_2.g(),
    ): Parcelable {

    companion object {
        val INVALID = UnLockedAnswersModel()
    }
}
