/*
 * Single hook fired when an onboarding item is touched.
 */
package com.lorvivo.mathriddles.puzzles.callback

interface OnBoardingItemTouchCallback {
    fun onItemTouched()
}
