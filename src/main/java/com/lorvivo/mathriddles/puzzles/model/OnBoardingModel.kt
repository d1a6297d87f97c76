/*
 * One onboarding page: id, icon and color resource ids, title, subtitle.
 */
package com.lorvivo.mathriddles.puzzles.model

data class OnBoardingModel(
    val id: Int,
    val iconResourceId: Int,
    val backgroundColorId: Int,
    val title: String,
    val subTitle: String
)
