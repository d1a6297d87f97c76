/*
 * Records one unlocked level: pack, level, gems spent and unlock time. It implements Parcelable by
 * hand, with the Parcel constructor reading the fields back in the order writeToParcel writes
 * them.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.Timestamp

data class UnLockedLevelsModel (
    var packId: String = "",
    val levelId: String = "",
    val gemsUsed: Int = 0,
    val unlockedAt: Timestamp = Timestamp.now()
): Parcelable {
    /**
     * Reads must follow the write order in writeToParcel: two strings, an int, then the Timestamp.
     * The !! casts throw if a null string or Timestamp comes back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readParcelable<Timestamp>(UnLockedLevelsModel::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packId)
        parcel.writeString(levelId)
        parcel.writeInt(gemsUsed)
        parcel.writeParcelable(unlockedAt, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnLockedLevelsModel> = object : Parcelable.Creator<UnLockedLevelsModel> {
            override fun createFromParcel(parcel: Parcel): UnLockedLevelsModel {
                return UnLockedLevelsModel(parcel)
            }

            override fun newArray(size: Int): Array<UnLockedLevelsModel?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * All defaults, so its unlockedAt is fixed when the companion object is first initialised.
         */
        val INVALID = UnLockedLevelsModel()
    }
}
