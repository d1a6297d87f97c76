/*
 * Returns the process-wide Koin container; GlobalContext.get() throws IllegalStateException before
 * Koin is started.
 */
package app.di

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * Gives the Koin instance that LorviVoApp started.
 */
object KoinHelper {
    fun globalKoin(): Koin = GlobalContext.get()
}
