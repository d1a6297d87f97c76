/*
 * Start and stop hooks for an implementer to react to.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface AppLifecycleCallback {
    fun onStart()
    fun onStop()
}
