/*
 * Carries one puzzle pack's display fields and its progress counts across Android components as a
 * Parcelable. writeToParcel and the CREATOR's createFromParcel use the same positional order:
 * packId, then four strings, then totalProgress and currentProgress. Changing one side without the
 * other misreads every later field.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

data class PackDataWithProgress(
    val packId: Int = -1,
    val packColor: String = "",
    val packIcon: String = "",
    val packName: String = "",
    val packSubHeading: String = "",
    val totalProgress: Int = 0,
    val currentProgress: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(packId)
        parcel.writeString(packColor)
        parcel.writeString(packIcon)
        parcel.writeString(packName)
        parcel.writeString(packSubHeading)
        parcel.writeInt(totalProgress)
        parcel.writeInt(currentProgress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PackDataWithProgress> =
            object : Parcelable.Creator<PackDataWithProgress> {
                // The string properties are non-null types, so the !! reads expect the non-null
                // strings that writeToParcel always stores.
                override fun createFromParcel(parcel: Parcel): PackDataWithProgress {
                    return PackDataWithProgress(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PackDataWithProgress?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Placeholder with packId -1, empty strings and zero progress.
         */
        val INVALID = PackDataWithProgress()
    }
}
