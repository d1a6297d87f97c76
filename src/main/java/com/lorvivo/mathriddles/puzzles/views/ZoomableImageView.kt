/*
 * Feeds every touch event to a ScaleGestureDetector. Its pinch callback keeps a running zoom level
 * and applies each step as a post-scale on the image matrix.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user zooms with two fingers, from its fitted size up to four times that.
 */
class ZoomableImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the new total before turning it back into a step. With zoom 3.5 and
            // scaleFactor 1.5, 5.25 becomes 4, the step is 4/3.5 ≈ 1.14, and zoom ends at 4.
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, 4f) / zoom
            zoom *= factor
            // Starts from the matrix the current scale type draws with, then scales around the pinch.
            val matrix = Matrix(imageMatrix)
            matrix.postScale(factor, factor, detector.focusX, detector.focusY)
            scaleType = ScaleType.MATRIX
            imageMatrix = matrix
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        return true
    }
}
