/*
 * Subclassing TypeToken keeps the List<LevelsModel> type readable by Gson at runtime.
 */
package app.data.converters

import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.google.gson.reflect.TypeToken

class LevelsListConverterToken : TypeToken<List<LevelsModel>>()
