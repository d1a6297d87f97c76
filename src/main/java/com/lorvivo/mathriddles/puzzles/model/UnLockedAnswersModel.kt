/*
 * Holds one unlocked-answer record, made parcelable by the Parcelize plugin. Every property has a
 * default, so the no-argument INVALID instance acts as a placeholder value.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcelable

import com.google.firebase.Timestamp
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnLockedAnswersModel (
    var packId: String = "",
    val levelId: String = "",
    val solutionId: String = "",
    val solutions: SolutionsModel = SolutionsModel.INVALID,
    val gemsUsed: Int = 0,
    val unlockedAt: Timestamp = Timestamp.now(),
    ): Parcelable {

    companion object {
        val INVALID = UnLockedAnswersModel()
    }
}
