/*
 * Subclassing TypeToken keeps the UserProgressData type readable by Gson at runtime.
 */
package app.data.converters

import com.lorvivo.mathriddles.puzzles.model.UserProgressData
import com.google.gson.reflect.TypeToken

class UserProgressTypeToken : TypeToken<UserProgressData>()
