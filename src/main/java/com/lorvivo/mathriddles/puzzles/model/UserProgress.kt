/*
 * Records one level's progress, meaning whether it is completed and unlocked and the gems and
 * stars earned, and moves it through a Parcel. UserProgressData writes and reads these records
 * inline within its own parcel layout.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class UserProgress(
    val levelId: Int = 0,
    val completed : Boolean = false,
    val unlocked : Boolean = false,
    val gemsEarned : Long = 0,
    val starsEarned : Long = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Creator<UserProgress> {
            override fun createFromParcel(parcel: Parcel): UserProgress {
                return UserProgress(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<UserProgress?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * All defaults: level 0, not completed, locked, nothing earned.
         */
        val INVALID = UserProgress()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(levelId)
        // Booleans are written as the ints 1 or 0, and createFromParcel treats any nonzero int as
        // true.
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeInt(if (unlocked) 1 else 0)
        parcel.writeLong(gemsEarned)
        parcel.writeLong(starsEarned)
    }
}
