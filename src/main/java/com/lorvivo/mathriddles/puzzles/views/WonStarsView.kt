/*
 * A card that shows starCount star images in a centered horizontal row, the first filledCount
 * filled and the rest empty. It reads the same XML attributes as StarView. rebuildStars builds the
 * row with equal-width stars at a fixed height, and setValue changes the filled count and
 * rebuilds.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorvivo.mathriddles.puzzles.R
import com.google.android.material.card.MaterialCardView
import app.util.dpToPxEquivalent

class WonStarsView(context: Context, attrs: AttributeSet?) : MaterialCardView(context, attrs, 0) {

    private var starCount = 0
    private var filledCount = 0
    private var starSize = 0

    init {
        // Reuses the StarView styleable, so the attribute names match StarView's.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarView)

        // Both counts default to 0, which gives an empty row.
        starCount = typedArray.getInt(R.styleable.StarView_starCount, 0)
        filledCount =
            typedArray.getInt(R.styleable.StarView_filledCount, 0)
        // Star height in pixels; defaults to 15dp converted to pixels.
        starSize = typedArray.getDimensionPixelSize(
            R.styleable.StarView_starSize,
            15.dpToPxEquivalent(context)
        )

        typedArray.recycle()

        rebuildStars()
    }

    fun rebuildStars() {
        removeAllViews()

        val linearLayout = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }

        if (starCount > 0) {
            for (i in 0 until starCount) {
                ImageView(linearLayout.context).apply {
                    // Width 0 with weight 1 splits the row evenly among the stars; each also has 4
                    // raw pixels of margin on both sides.
                    layoutParams = LinearLayout.LayoutParams(0, starSize).apply {
                        marginStart = 4
                        marginEnd = 4
                        weight = 1f
                    }
                    // Star i is filled when i is below filledCount; for example, 3 stars with
                    // filledCount 1 fill only the first.
                    setImageResource(when (filledCount > i) {
                        true -> R.drawable.ic_star_filled
                        else -> R.drawable.ic_star_empty
                    })
                    linearLayout.addView(this)
                }
            }
        }

        addView(linearLayout)
        requestLayout()
    }

    /**
     * Rebuilds every star and keeps starCount unchanged.
     */
    fun setValue(filledCount: Int) {
        this.filledCount = filledCount
        rebuildStars()
    }
}
