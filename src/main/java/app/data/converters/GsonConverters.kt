/*
 * Parses JSON strings into a list of LevelsModel, a LinkedHashSet of Int or a UserProgressData.
 * Each method builds a fresh Gson and gets the full generic target type from a TypeToken subclass,
 * so Gson knows the element types at runtime.
 */
package app.data.converters

import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import com.google.gson.Gson

class GsonConverters {
    fun levelsFromJson(value: String): List<LevelsModel> {
        val type = LevelsListConverterToken().type
        return Gson().fromJson(value, type)
    }

    fun intSetFromJson(value: String): LinkedHashSet<Int> {
        val type = IntSetConverterToken().type
        return Gson().fromJson(value, type)
    }

    fun userProgressFromJson(value: String): UserProgressData {
        val type = UserProgressConverterToken().type
        return Gson().fromJson(value, type)
    }
}
