/*
 * A sealed set of four ad states, each with an optional message, so a when over them can be
 * exhaustive. The companion factories default the message to empty rather than null.
 */
package com.lorvivo.mathriddles.puzzles.model

sealed class AdStatusResult<T> {
    companion object {
        fun <T> adLoading(message: String? = ""): AdStatusResult<T> {
            return AdLoading(message)
        }

        fun <T> adLoaded(message: String? = ""): AdStatusResult<T> {
            return AdLoaded(message)
        }

        fun <T> adFailed(message: String? = ""): AdStatusResult<T> {
            return AdFailed(message)
        }

        fun <T> userRewarded(message: String? = ""): AdStatusResult<T> {
            return UserRewarded(message)
        }
    }

    /**
     * None of the variants stores T, and equality compares only the message.
     */
    data class AdLoading<T>(val message: String?) : AdStatusResult<T>()
    data class AdLoaded<T>(val message: String?) : AdStatusResult<T>()
    data class AdFailed<T>(val message: String?) : AdStatusResult<T>()
    data class UserRewarded<T>(val message: String?) : AdStatusResult<T>()
}
