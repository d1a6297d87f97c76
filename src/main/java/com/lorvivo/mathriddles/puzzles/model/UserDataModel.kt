/*
 * Holds a user's profile, last login and update times, and gem and star totals, and makes them
 * Parcelable. The parcel carries only values in sequence, not names, so writeToParcel and
 * CREATOR.createFromParcel must mirror each other field by field. INVALID is a shared instance
 * built from the defaults.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.firebase.Timestamp

data class UserDataModel(
    val id: Int = 1,
    val userId: String = "",
    val name: String = "",
    val avatar: String = "",
    val lastLogin : Timestamp = Timestamp.now(),
    val updatedAt : Timestamp = Timestamp.now(),
    val gems : Long = 0,
    val stars: Long = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Creator<UserDataModel> {
            override fun createFromParcel(parcel: Parcel): UserDataModel {
                // The three strings are forced non-null with !!, so a null at any of those slots
                // throws instead of building the object. Both Timestamps come back through
                // readParcelable using this class's loader.
                return UserDataModel(parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(UserDataModel::class.java.classLoader)!!,
                    parcel.readParcelable(UserDataModel::class.java.classLoader)!!,
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<UserDataModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Built once from the defaults, so its lastLogin and updatedAt keep whatever
         * Timestamp.now() returned when the companion was initialised.
         */
        val INVALID = UserDataModel()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(avatar)
        // Each Timestamp is written as a nested Parcelable, so its own format sits in the stream
        // between avatar and gems.
        parcel.writeParcelable(lastLogin, flags)
        parcel.writeParcelable(updatedAt, flags)
        parcel.writeLong(gems)
        parcel.writeLong(stars)
    }
}
