/*
 * Describes a single hint with Gson JSON names (id, msg, img, gems_req) and an Android Parcelable
 * form. writeToParcel and CREATOR.createFromParcel must handle the four fields in the same order:
 * an int, two strings, then an int. INVALID is the all-default instance, with -1 for both numbers
 * and empty strings.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class HintsModel(
    @SerializedName("id")
    val hintId: Int = -1,
    @SerializedName("msg")
    val hintMessage: String = "",
    @field:SerializedName("img")
    val hintImage: String = "",
    @field:SerializedName("gems_req")
    val gemsRequired: Int = -1
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order int, string, string, int is exactly what createFromParcel reads back, so
     * reordering any write breaks decoding.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(hintId)
        out.writeString(hintMessage)
        out.writeString(hintImage)
        out.writeInt(gemsRequired)
    }

    companion object {
        val INVALID = HintsModel()
        @JvmField
        val CREATOR: Parcelable.Creator<HintsModel> = object : Parcelable.Creator<HintsModel> {
            override fun createFromParcel(parcel: Parcel): HintsModel {
                return HintsModel(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<HintsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
