/*
 * Holds one level's result within a pack (completion flag, time, timestamp, gems and stars) and
 * passes it between Android components as a Parcelable. The completed flag is written as the int 1
 * or 0 and read back as true when nonzero. The Timestamp is nested as its own Parcelable. Reads in
 * CREATOR must mirror the write order field by field.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.Timestamp

/**
 * Data model to preserve the user data. So we get the data related to completed user status etc.
 */
data class LevelData(
    val levelId: Int = -1,
    val packId: Int = -1,
    val completed: Boolean = false,
    val completedTime: Long = -1L,
    val completedAt: Timestamp = Timestamp.now(),
    val gemsEarned: Int = 0,
    val starsEarned: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(levelId)
        out.writeInt(packId)
        out.writeInt(if (completed) 1 else 0)
        out.writeLong(completedTime)
        out.writeParcelable(completedAt, flags)
        out.writeInt(gemsEarned)
        out.writeInt(starsEarned)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LevelData> = object : Parcelable.Creator<LevelData> {
            override fun createFromParcel(parcel: Parcel): LevelData {
                return LevelData(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readParcelable<Timestamp>(LevelData::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<LevelData?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Timestamp.now() runs on each default construction, so INVALID's completedAt is fixed
         * when the companion initialises.
         */
        val INVALID = LevelData()
    }
}
