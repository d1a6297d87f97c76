// Stand-in for AdMob's AdError: the message and the underlying cause of a failure.
package com.google.android.gms.ads

/**
 * Unlike AdMob's AdError, this has no error code or domain.
 */
open class AdError(val message: String, val cause: AdError?)
