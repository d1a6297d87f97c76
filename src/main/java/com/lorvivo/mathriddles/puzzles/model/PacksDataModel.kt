/*
 * Gson-mapped wrapper for the list of packs; INVALID is an empty instance.
 */
package com.lorvivo.mathriddles.puzzles.model

import com.google.gson.annotations.SerializedName

data class PacksDataModel(

    @SerializedName("packs")
    val packs: List<PacksModel> = listOf()
) {
    companion object {
        val INVALID = PacksDataModel()
    }
}
