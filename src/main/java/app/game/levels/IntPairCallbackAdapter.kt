/*
 * Wraps a two-Int callback and forwards each call to it unchanged.
 */
package app.game.levels

class IntPairCallbackAdapter(
    private val callback: (Int, Int) -> Unit
) : (Int, Int) -> Unit {
    override fun invoke(minute: Int, second: Int) {
        callback(minute, second)
    }
}
