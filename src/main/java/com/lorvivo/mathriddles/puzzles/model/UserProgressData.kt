/*
 * Keeps progress per pack as a map from pack id to a map from level id to UserProgress, and
 * flattens it into a Parcel. The layout is the pack count, then for each pack its id and level
 * count, then for each level its id followed by its UserProgress fields. createFromParcel walks
 * the same layout back, so both sides must stay in step.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import java.util.HashMap

data class UserProgressData(
    val packData : HashMap<String, HashMap<Int, UserProgress>> = HashMap()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Creator<UserProgressData> {
            override fun createFromParcel(parcel: Parcel): UserProgressData {
                val packCount = parcel.readInt()
                val packData = HashMap<String, HashMap<Int, UserProgress>>(packCount)

                for(i in 0 until packCount){
                    val packId = parcel.readString()!!
                    val levelCount = parcel.readInt()
                    val levelData = HashMap<Int, UserProgress>(levelCount)
                    for(j in 0 until levelCount){
                        val levelId = parcel.readInt()
                        // Reads the progress fields in place rather than as a nested Parcelable,
                        // matching the direct levelProgress.writeToParcel call below.
                        val levelInfo = UserProgress.CREATOR.createFromParcel(parcel)
                        levelData[levelId] = levelInfo
                    }
                    packData[packId] = levelData
                }

                return UserProgressData(packData)
            }

            override fun newArray(size: Int): Array<UserProgressData?> {
                return arrayOfNulls(size)
            }
        }

        val INVALID = UserProgressData()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, one pack with two levels writes 1, the pack id, 2, then twice a level id
        // followed by its five progress fields.
        parcel.writeInt(packData.size)
        for((packId, levelData) in packData.entries){
            parcel.writeString(packId)
            parcel.writeInt(levelData.size)
            for((levelId, levelProgress) in levelData.entries){
                parcel.writeInt(levelId)
                levelProgress.writeToParcel(parcel, flags)
            }
        }
    }
}
