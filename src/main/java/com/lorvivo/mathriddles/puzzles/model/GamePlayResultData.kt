/*
 * Holds the rewards and time from one game play and passes them between Android components as a
 * Parcelable. It writes gems, stars and time as three ints, and createFromParcel reads them back
 * in that order.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

data class GamePlayResultData(val gemsReward: Int=0, val starsReward: Int=0, val timeTaken:Int = 0) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gemsReward)
        parcel.writeInt(starsReward)
        parcel.writeInt(timeTaken)
    }

    companion object {
        /**
         * INVALID is the all-zero default instance.
         */
        val INVALID = GamePlayResultData()
        @JvmField
        val CREATOR: Parcelable.Creator<GamePlayResultData> = object : Parcelable.Creator<GamePlayResultData> {
            override fun createFromParcel(source: Parcel): GamePlayResultData {
                return GamePlayResultData(source.readInt(),
                    source.readInt(),
                    source.readInt())
            }

            override fun newArray(size: Int): Array<GamePlayResultData?> {
                return arrayOfNulls(size)
            }

        }
    }

}
