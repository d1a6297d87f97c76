/*
 * Carries an integer level and pack id across a Parcel, using -1 for both when unset. The
 * hand-written Parcel constructor and writeToParcel must stay in step.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

data class UnlockingLevelData(
    val levelId: Int = -1,
    val packId: Int = -1
): Parcelable {
    /**
     * Named arguments make the mapping clear, but the reads still run in write order: levelId
     * first, then packId.
     */
    constructor(parcel: Parcel) : this(
        levelId = parcel.readInt(),
        packId = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(levelId)
        parcel.writeInt(packId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnlockingLevelData> = object : Parcelable.Creator<UnlockingLevelData> {
            override fun createFromParcel(parcel: Parcel): UnlockingLevelData {
                return UnlockingLevelData(parcel)
            }

            override fun newArray(size: Int): Array<UnlockingLevelData?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Both ids are -1, the defaults.
         */
        val INVALID= UnlockingLevelData()
    }
}
