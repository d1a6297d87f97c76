package com.lorvivo.mathriddles.puzzles.callback

import android.view.View
import androidx.core.util.Pair
import com.lorvivo.mathriddles.puzzles.model.PacksModel

interface PacksItemClickCallback {
    /**
     * sharedView holds view-and-name pairs; it and packsModel may be null.
     */
    fun onPackClicked(sharedView: Array<Pair<View, String>>?, packsModel: PacksModel?, position: Int)
}
