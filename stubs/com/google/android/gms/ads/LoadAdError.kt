// Stand-in for AdMob's LoadAdError: the error a failed ad load reports.
package com.google.android.gms.ads

class LoadAdError(message: String, cause: AdError?) : AdError(message, cause)
