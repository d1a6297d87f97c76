/*
 * Records the outcome of one finished level (pack, level, time taken, and the gems and stars to
 * award) as a Parcelable whose five ints are written and read back in the same fixed order.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Pack and level default to -1, so a default instance such as INVALID points at no real level.
 */
data class CompletedLevelData(val packId: Int = -1, val levelId: Int = -1, val timeTaken: Int=0,
                              val gemsToReward: Int = 0, val starsToReward: Int = 0) : Parcelable {
    override fun describeContents(): Int {
        return 0 
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(packId)
        parcel.writeInt(levelId)
        parcel.writeInt(timeTaken)
        parcel.writeInt(gemsToReward)
        parcel.writeInt(starsToReward)
    }

    companion object {
        val INVALID = CompletedLevelData()

        @JvmField
        val CREATOR: Parcelable.Creator<CompletedLevelData> = object : Parcelable.Creator<CompletedLevelData> {
            override fun createFromParcel(source: Parcel): CompletedLevelData {

                return CompletedLevelData(source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt())
            }

            override fun newArray(size: Int): Array<CompletedLevelData?> {
                return arrayOfNulls(size)
            }

        }
    }


}

/**
 * Sample value for pack 1, level 1, with zero time and zero rewards.
 */
val mockCompletedLevelData = CompletedLevelData(1,1)
