/*
 * Carries one answer to an invited question (who answered, who invited, the pack, level, reward
 * and answer text) so Android can pass it between components as a Parcelable. writeToParcel writes
 * the nine strings and the timestamp in a fixed order, and CREATOR.createFromParcel reads them
 * back in that same order into the constructor, so the two lists must change together.
 */
package com.lorvivo.mathriddles.puzzles.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.Timestamp

/**
 * Every field has a default, so a no-argument instance exists; timeStamp defaults to
 * Timestamp.now(), which is evaluated again on each construction that omits it.
 */
data class AnswerForInvitedQuestionDataModel(val answerById: String = "",
                                             val answerByName: String = "",
                                             val inviteBy: String = "",
                                             val packId: String = "",
                                             val levelId: String = "",
                                             val inviteByName: String = "",
                                             val gemsRewards: String = "",
                                             val packName: String = "",
                                             val timeStamp: Timestamp = Timestamp.now(),
                                             val answer: String="") : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(answerById)
        dest.writeString(answerByName)
        dest.writeString(inviteBy)
        dest.writeString(packId)
        dest.writeString(levelId)
        dest.writeString(inviteByName)
        dest.writeString(gemsRewards)
        dest.writeString(packName)
        // The timestamp is written as a nested Parcelable between packName and answer, so the
        // reader must take it at exactly this position.
        dest.writeParcelable(timeStamp, flags)
        dest.writeString(answer)
    }

    companion object {
        /**
         * INVALID is built once with all defaults, so its timestamp is fixed at the moment the
         * companion initializes.
         */
        val INVALID = AnswerForInvitedQuestionDataModel()

        @JvmField
        val CREATOR : Parcelable.Creator<AnswerForInvitedQuestionDataModel> = object : Parcelable.Creator<AnswerForInvitedQuestionDataModel>{
            override fun createFromParcel(source: Parcel): AnswerForInvitedQuestionDataModel {
                // Each value read is cast with as, so a null string or timestamp in the parcel
                // throws instead of falling back to a default.
                return AnswerForInvitedQuestionDataModel(source.readString() as String,
                    source.readString() as String,
                    source.readString() as String,
                    source.readString() as String,
                    source.readString() as String,
                    source.readString() as String,
                    source.readString() as String,
                    source.readString() as String,
                    source.readParcelable<Timestamp>(AnswerForInvitedQuestionDataModel::class.java.classLoader) as Timestamp,
                    source.readString() as String)
            }

            override fun newArray(size: Int): Array<AnswerForInvitedQuestionDataModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
