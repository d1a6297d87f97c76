/*
 * Holds one puzzle level, parsed from JSON by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable. writeToParcel and the CREATOR's createFromParcel
 * must walk all eleven fields in the same order. The nested hints and solutions models are written
 * and read in place between the question and the two flags.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * starsReward and questionPosition have no SerializedName, so Gson matches them by property name.
 */
data class LevelsModel(
    @SerializedName("qid") val questionId: Int = -1,
    @SerializedName("id") val levelId: Int = -1,
    @SerializedName("img") val levelImages: List<String> = listOf(),
    @SerializedName("question") val question: String = "",
    @SerializedName("hints") val hints: HintsModel = HintsModel.INVALID,
    @SerializedName("solutions") val solutions: SolutionsModel = SolutionsModel.INVALID,
    @SerializedName("isCompleted") var isCompleted: Boolean = false,
    @SerializedName("isUnLocked") var isUnLocked: Boolean = false,
    @SerializedName("gems_reward") var gemsReward: Int = 0,
    var starsReward: Int = 0,
    val questionPosition: Int = -1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(questionId)
        parcel.writeInt(levelId)
        parcel.writeStringList(levelImages)
        parcel.writeString(question)
        // The nested models write straight into the same parcel, so reading must call their
        // creators at this exact point.
        hints.writeToParcel(parcel, flags)
        solutions.writeToParcel(parcel, flags)
        // Booleans are stored as 1 or 0 and read back with != 0.
        parcel.writeInt(if (isCompleted) 1 else 0)
        parcel.writeInt(if (isUnLocked) 1 else 0)
        parcel.writeInt(gemsReward)
        parcel.writeInt(starsReward)
        parcel.writeInt(questionPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LevelsModel> =
            object : Parcelable.Creator<LevelsModel> {
                override fun createFromParcel(parcel: Parcel): LevelsModel {
                    return LevelsModel(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.createStringArrayList()!!,
                        parcel.readString()!!,
                        HintsModel.CREATOR.createFromParcel(parcel),
                        parcelableCreator<SolutionsModel>().createFromParcel(parcel),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<LevelsModel?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Placeholder level with ids of -1 and empty content.
         */
        val INVALID = LevelsModel()
    }
}
