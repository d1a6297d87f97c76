/*
 * Subclassing TypeToken keeps the LinkedHashSet<Int> type readable by Gson at runtime.
 */
package app.data.converters

import com.google.gson.reflect.TypeToken

class IntSetTypeToken : TypeToken<LinkedHashSet<Int>>()
