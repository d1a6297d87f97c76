/*
 * A shared callback for Intents that ignores its argument.
 */
package app.ui.insets

import android.content.Intent

object EmptyIntentAction : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // No action
    }
}
