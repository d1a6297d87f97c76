// Stand-in for com.google.firebase.Timestamp: seconds and nanoseconds since the epoch, parcelable.
package com.google.firebase

import android.os.Parcel
import android.os.Parcelable

/**
 * Unlike Firebase's Timestamp, this accepts any values, never throwing for nanoseconds outside 0
 * to 999,999,999, and is not Comparable.
 */
class Timestamp(val seconds: Long, val nanoseconds: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(seconds)
        dest.writeInt(nanoseconds)
    }

    override fun equals(other: Any?): Boolean =
        other is Timestamp && other.seconds == seconds && other.nanoseconds == nanoseconds

    override fun hashCode(): Int = (seconds * 31 + nanoseconds).hashCode()

    override fun toString(): String = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

    companion object {
        @JvmStatic
        fun now(): Timestamp {
            val millis = System.currentTimeMillis()
            return Timestamp(millis / 1000, (millis % 1000 * 1_000_000).toInt())
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Timestamp> = object : Parcelable.Creator<Timestamp> {
            override fun createFromParcel(source: Parcel): Timestamp = Timestamp(source.readLong(), source.readInt())

            override fun newArray(size: Int): Array<Timestamp?> = arrayOfNulls(size)
        }
    }
}
