/*
 * Signed-in user's id, name and avatar; defaults describe a guest, kept as INVALID.
 */
package com.lorvivo.mathriddles.puzzles.model

data class LoggedInUserModel(
    val userId: String = "NONE",
    val userName: String = "Guest",
    val avatar: String = "INVALID"
) {

    companion object {
        val INVALID = LoggedInUserModel()
    }

}
