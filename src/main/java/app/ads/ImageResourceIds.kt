/*
 * Fixed list of six drawable resource IDs, ico_1 through ico_6 in that order.
 */
package app.ads

import com.lorvivo.mathriddles.puzzles.R

object ImageResourceIds {
    val imageResIds = listOf(
        R.drawable.ico_1,
        R.drawable.ico_2,
        R.drawable.ico_3,
        R.drawable.ico_4,
        R.drawable.ico_5,
        R.drawable.ico_6
    )
}
