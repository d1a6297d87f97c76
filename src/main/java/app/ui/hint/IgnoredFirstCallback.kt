package app.ui.hint

/**
 * Accepts a String and ignores it; id only tells the four shared instances apart.
 */
class IgnoredFirstCallback(private val id: Int) : (String) -> Unit {

    companion object {
        val ignoreFirst = IgnoredFirstCallback(0)
        val ignoreSecond = IgnoredFirstCallback(1)
        val ignoreThird = IgnoredFirstCallback(2)
        val ignoreFourth = IgnoredFirstCallback(3)
    }

    override fun invoke(p1: String) {
    }
}
