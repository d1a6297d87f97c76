/*
 * Reports a tapped pack together with its list index and an array of optional view pairs.
 */
package com.lorvivo.mathriddles.puzzles.callback

import android.view.View
import androidx.core.util.Pair
import com.lorvivo.mathriddles.puzzles.model.PacksModel

interface PacksItemClickCallback {
    /**
     * views holds view-and-name pairs.
     */
    fun onPackClicked(views: Array<Pair<View, String>?>, pack: PacksModel, index: Int)
}
