/*
 * Holds a dialog callback and resolves an AuthStateManager from Koin lazily, under a lock, on
 * first use.
 */
package app.auth

import android.content.Context
import app.ads.AuthStateManager
import com.lorvivo.mathriddles.puzzles.callback.AuthCheckDialogCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AuthCheckComponent(context: Context, val authCheckDialogCallback: AuthCheckDialogCallback) :
    KoinComponent {

    /**
     * Resolved only on first access, so the Koin binding must exist by then.
     */
    private val authStateManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AuthStateManager>() }


}
