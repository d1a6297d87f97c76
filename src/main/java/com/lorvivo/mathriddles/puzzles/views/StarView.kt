/*
 * A layout that draws a row of starCount square star images, the first filledCount of them filled
 * and the rest empty, and places them with a ConstraintLayout Flow helper. The init block reads
 * the counts from XML attributes and builds the stars, and setting value changes the filled count
 * and rebuilds every star from scratch.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvivo.mathriddles.puzzles.R
import app.util.dpToPxEquivalent

class StarView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val starIds = arrayListOf<Int>()
    private var starCount = 0
    private var filledCount = 0

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.StarView)

        // Both counts default to 0, which produces no stars.
        starCount = typedArray.getInt(R.styleable.StarView_starCount, 0)
        filledCount =
            typedArray.getInt(R.styleable.StarView_filledCount, 0)
        typedArray.getDimensionPixelSize(
            R.styleable.StarView_starSize,
            15.dpToPxEquivalent(context)
        )

        typedArray.recycle()

        rebuildStars()
    }

    fun rebuildStars() {
        removeAllViews()
        starIds.clear()

        // A 0x0 size constrained to all parent edges makes the Flow fill the parent.
        val flow = Flow(context)
        flow.layoutParams = LayoutParams(0, 0).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        // The gap is 10 raw pixels, not dp.
        flow.setHorizontalGap(10)

        if (starCount > 0) {
            for (i in 0 until starCount) {
                ImageView(context).apply {
                    // 0x0 with a 1:1 ratio leaves the Flow to decide each star's size, and the
                    // star stays square.
                    layoutParams = LayoutParams(0, 0).apply {
                        dimensionRatio = "1:1"
                    }
                    id = View.generateViewId()
                    setImageResource(
                        when (filledCount > i) {
                            true -> R.drawable.ic_star_filled
                            false -> R.drawable.ic_star_empty
                        }
                    )
                    starIds.add(id)
                    addView(this)
                }
            }
        }

        // The ids are set after every star has been added.
        flow.setReferencedIds(starIds.toIntArray())
        addView(flow)

        requestLayout()
    }

    /**
     * Reads return the filled count; writes rebuild all stars and keep starCount unchanged.
     */
    var value: Int
        get() = filledCount
        set(filledCount) {
            this.filledCount = filledCount
            rebuildStars()
        }
}
