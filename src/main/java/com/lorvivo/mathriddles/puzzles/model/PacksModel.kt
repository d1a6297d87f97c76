/*
 * Describes one puzzle pack as Gson reads it, along with its level models and user progress, and
 * sends it through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle
 * fields in the same order: the five scalar fields, then the size-prefixed levels set, then the
 * size-prefixed level models, then the progress data. Any change to one side has to be mirrored on
 * the other.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PacksModel(
    @SerializedName("pack_id")
    val packId: Int = -1,

    @SerializedName("pack_color")
    val packColor: String = "",

    @SerializedName("pack_icon")
    val packIcon: String = "",

    @SerializedName("pack_name")
    val packName: String = "",

    @SerializedName("pack_sub_head")
    val packSubHeading: String = "",

    @SerializedName("levels")
    val levels: LinkedHashSet<Int> = linkedSetOf(),

    val packLevels: List<LevelsModel> = listOf(),

    var userProgressModel: UserProgressData = UserProgressData.INVALID
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(packId)
            writeString(packColor)
            writeString(packIcon)
            writeString(packName)
            writeString(packSubHeading)

            // Each collection is written with its count first so the reader knows how many entries
            // follow; for example, levels {3, 5} is written as 2, 3, 5.
            writeInt(levels.size)
            levels.forEach { writeInt(it) }

            writeInt(packLevels.size)
            packLevels.forEach { levelsModel ->
                levelsModel.writeToParcel(this, flags)
            }

            userProgressModel.writeToParcel(this, flags)
        }
    }

    companion object {

        val INVALID = PacksModel()

        @JvmField
        val CREATOR = object : Parcelable.Creator<PacksModel> {
            override fun createFromParcel(parcel: Parcel) = PacksModel(
                packId = parcel.readInt(),
                packColor = parcel.readString()!!,
                packIcon = parcel.readString()!!,
                packName = parcel.readString()!!,
                packSubHeading = parcel.readString()!!,
                levels = linkedSetOf<Int>().apply {
                    // The count is read once when the range is built. Each pass then reads one id,
                    // and the LinkedHashSet keeps the writer's order.
                    for (index in 0 until parcel.readInt()) {
                        add(parcel.readInt())
                    }
                },
                packLevels = MutableList(parcel.readInt()) {
                    LevelsModel.CREATOR.createFromParcel(parcel)
                },
                userProgressModel = UserProgressData.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<PacksModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
