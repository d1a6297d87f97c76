/*
 * Supplies four shared no-op (String) -> Unit callbacks as companion instances; invoke discards
 * every message it receives.
 */
package app.ui.hint

/**
 * Accepts a String and ignores it; id only tells the four shared instances apart.
 */
class IgnoredMessageCallback(private val id: Int) : (String) -> Unit {

    companion object {
        val ignoreFirst = IgnoredMessageCallback(0)
        val ignoreSecond = IgnoredMessageCallback(1)
        val ignoreThird = IgnoredMessageCallback(2)
        val ignoreFourth = IgnoredMessageCallback(3)
    }

    override fun invoke(message: String) {
    }
}
