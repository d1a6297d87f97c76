/*
 * Does nothing for ids 0 through 9; any other id throws NullPointerException when invoked,
 * whatever the message.
 */
package com.lorvivo.mathriddles.puzzles.ui.gameplay

class NoOpStringCallback(
    private val id: Int,
) : Function1<String, Unit> {

    public override fun invoke(message: String) {
        when (id) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
            9 -> Unit
            else -> throw NullPointerException()
        }
    }
}
