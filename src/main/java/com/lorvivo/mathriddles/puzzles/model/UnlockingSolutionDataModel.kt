/*
 * Holds the level, pack and gem count for unlocking a solution and carries them through an Android
 * Parcel as three ints in one fixed order.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class UnlockingSolutionDataModel(
    val levelId: Int = -1,
    val packId: Int = -1,
    val gemsUsed: Int = 0
) : Parcelable {
    companion object CREATOR : Creator<UnlockingSolutionDataModel> {
        override fun createFromParcel(parcel: Parcel) : UnlockingSolutionDataModel {
            // Reads in the same order that writeToParcel writes: levelId, packId, gemsUsed.
            // Reordering either side silently swaps fields.
            return UnlockingSolutionDataModel(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<UnlockingSolutionDataModel?>{
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(levelId)
        parcel.writeInt(packId)
        parcel.writeInt(gemsUsed)
    }
}
