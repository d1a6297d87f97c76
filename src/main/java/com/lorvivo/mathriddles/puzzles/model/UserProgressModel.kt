/*
 * Holds progress counters, three keyed maps and an update time, and makes them Parcelable by hand.
 * writeToParcel writes every field in a fixed order, each map as its size followed by key/value
 * pairs. CREATOR reads the values back positionally in that same order, so a change to one side
 * must be mirrored in the other.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.Timestamp

data class UserProgressModel(
    var packId : Int = -1 ,
    val gems : Long = 0 ,
    val stars : Long = 0 ,

    val completedLevels : Int = 0 ,
    val completedLevelsMap : Map<String,Int> = mapOf() ,

    val unLockedLevels : Int = 0 ,
    val unLockedLevelsMap : Map<String,Int> = mapOf() ,

    val unLockedAnswers : Int = 0 ,
    val unLockedAnswersMap : Map<String,Long> = mapOf() ,

    val updatedAt : Timestamp = Timestamp.now() ,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(packId)

        parcel.writeLong(gems)
        parcel.writeLong(stars)

        parcel.writeInt(completedLevels)
        // Writing the size before the entries lets the reader know how many pairs follow; an empty
        // map writes only 0.
        parcel.writeInt(completedLevelsMap.size)
        completedLevelsMap.forEach {
            parcel.writeString(it.key)
            parcel.writeInt(it.value)
        }

        parcel.writeInt(unLockedLevels)
        parcel.writeInt(unLockedLevelsMap.size)
        unLockedLevelsMap.forEach {
            parcel.writeString(it.key)
            parcel.writeInt(it.value)
        }

        parcel.writeInt(unLockedAnswers)
        parcel.writeInt(unLockedAnswersMap.size)
        unLockedAnswersMap.forEach {
            parcel.writeString(it.key)
            parcel.writeLong(it.value)
        }

        // The Timestamp goes in as a nested Parcelable, which is why the reader passes a class
        // loader.
        parcel.writeParcelable(updatedAt , flags)
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR : Parcelable.Creator<UserProgressModel> = object : Parcelable.Creator<UserProgressModel> {

            // Reads the fields back in the same order writeToParcel writes them
            override fun createFromParcel(parcel: Parcel): UserProgressModel {
                // The arguments are positional, so their order must match both the constructor and
                // the write order.
                return UserProgressModel(
                    parcel.readInt() ,
                    parcel.readLong() ,
                    parcel.readLong() ,
                    parcel.readInt() ,
                    mutableMapOf<String,Int>().apply {
                        val size = parcel.readInt()
                        // With size 0, repeat runs no times and the result is an empty map.
                        repeat(size) {
                            // The keys came from non-null map keys, so the !! only throws on a
                            // parcel that was written some other way.
                            put(parcel.readString()!! , parcel.readInt())
                        }
                    } ,

                    parcel.readInt() ,
                    mutableMapOf<String,Int>().apply {
                        val size = parcel.readInt()
                        repeat(size) {
                            put(parcel.readString()!! , parcel.readInt())
                        }
                    } ,

                    parcel.readInt() ,
                    mutableMapOf<String,Long>().apply {
                        val size = parcel.readInt()
                        repeat(size) {
                            put(parcel.readString()!! , parcel.readLong())
                        }
                    } ,

                    parcel.readParcelable(UserProgressModel::class.java.classLoader)!! ,
                )
            }

            // newArray returns a null-filled array of the requested length.
            override fun newArray(size: Int): Array<UserProgressModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * INVALID holds the defaults: packId -1, zero counts and empty maps. Its updatedAt is
         * whatever Timestamp.now() returned when the companion was first initialized.
         */
        val INVALID = UserProgressModel()
    }
}
