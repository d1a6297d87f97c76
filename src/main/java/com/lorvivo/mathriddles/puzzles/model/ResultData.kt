/*
 * Sealed outcome of an operation. Success holds a value, Failure holds a message, and Loading
 * holds a message plus an optional partial value. The companion factories return each of these
 * typed as ResultData.
 */
package com.lorvivo.mathriddles.puzzles.model

sealed class ResultData<out T> {

    companion object {

        fun <T> success(value: T): ResultData<T> =
            Success(value)

        fun <T> failure(message: String = ""): ResultData<T> =
            Failure(message)

        fun <T> loading(message: String = "", value: T? = null): ResultData<T> =
            Loading(message, value)
    }

    data class Success<out T>(val value: T) : ResultData<T>()

    data class Failure<out T>(val message: String) : ResultData<T>()

    data class Loading<out T>(val message: String, val value: T? = null) : ResultData<T>()
}
