/*
 * Carries integer level and pack ids plus gems spent across a Parcel. The defaults of -1, -1 and 0
 * mark an unset value.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

data class UnlockingHintDataModel(
    val levelId: Int =-1,
    val packId: Int =-1,
    val gemsUsed: Int =0
): Parcelable {
    /**
     * Reads levelId, packId and gemsUsed in the order writeToParcel writes them; any other order
     * swaps the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(levelId)
        parcel.writeInt(packId)
        parcel.writeInt(gemsUsed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java a static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<UnlockingHintDataModel> {
        override fun createFromParcel(parcel: Parcel): UnlockingHintDataModel {
            return UnlockingHintDataModel(parcel)
        }

        override fun newArray(size: Int): Array<UnlockingHintDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
