/*
 * A card holding one horizontal row with an optional left icon, an optional bold centered text,
 * and an optional right icon. Each child is added only when its drawable or non-empty text exists.
 * The values come from XML attributes in init, and setText replaces the text and rebuilds the
 * whole row. Every child carries its own string tag and uses this view as its click listener, and
 * onClick maps that tag to the matching UserPointsClickListener callback.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lorvivo.mathriddles.puzzles.R
import com.google.android.material.card.MaterialCardView
import app.util.dpToPxEquivalent

class UserPointsView(context: Context, attrs: AttributeSet?) : MaterialCardView(context, attrs, 0),
    View.OnClickListener {

    /**
     * Passed to TextView.setTextSize(Float), which treats the value as sp.
     */
    private var textSize = 12f
    /**
     * These tags are how onClick tells which child was tapped.
     */
    private val leftViewTag = "leftView"
    private val rightViewTag = "rightView"
    private val middleViewTag = "middleView"
    private var clickListener: UserPointsClickListener? = null

    /**
     * Space in pixels between neighbouring children; defaults to 5dp converted to pixels.
     */
    private var iconMargin = 0
    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null
    private var text: String? = null

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.UserPointsView)

        textSize = typedArray.getFloat(R.styleable.UserPointsView_textSize, 12f)
        iconMargin = typedArray.getDimensionPixelSize(R.styleable.UserPointsView_iconMargin, 5.dpToPxEquivalent(context))
        leftDrawable = typedArray.getDrawable(R.styleable.UserPointsView_leftDrawable)
        rightDrawable = typedArray.getDrawable(R.styleable.UserPointsView_rightDrawable)
        // May be null; a null or empty text leaves out the middle view.
        text = typedArray.getString(R.styleable.UserPointsView_text)

        typedArray.recycle()

        rebuildViews()
    }

    fun setClickListener(listener: UserPointsClickListener) {
        this.clickListener = listener
    }

    fun setText(value: String) {
        this.text = value
        rebuildViews()
    }

    fun rebuildViews() {
        // Clears the previous row; every rebuild creates new child views.
        removeAllViews()
        // A LinearLayout is horizontal by default, so the children sit side by side.
        val rowLayout = LinearLayout(context)
        rowLayout.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        leftDrawable?.let {
            AppCompatImageView(rowLayout.context).apply {
                setOnClickListener(this@UserPointsView)
                tag = leftViewTag
                setImageDrawable(it)
                // All children use MATCH_PARENT width with weight 1, so LinearLayout spreads the
                // negative excess evenly and each child gets (row width minus all margins) divided
                // by the child count; for a 300 px row with three children and four 10 px margins,
                // that is about 86 px each.
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    weight = 1f
                    marginEnd = iconMargin
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
                rowLayout.addView(this)
            }
        }

        if (!text.isNullOrEmpty()) {
            AppCompatTextView(rowLayout.context).apply {
                setOnClickListener(this@UserPointsView)
                tag = middleViewTag
                // Qualified because inside apply, plain text would refer to the TextView's own
                // text.
                text = this@UserPointsView.text
                // Qualified for the same reason, so the card's float size is used and not the
                // TextView's own textSize.
                setTextSize(this@UserPointsView.textSize)
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    weight = 1f
                    marginStart = iconMargin
                    marginEnd = iconMargin
                    gravity = Gravity.CENTER
                }
                rowLayout.addView(this)
            }
        }

        rightDrawable?.let {
            AppCompatImageView(rowLayout.context).apply {
                tag = rightViewTag
                setOnClickListener(this@UserPointsView)
                setImageDrawable(it)
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    weight = 1f
                    marginStart = iconMargin
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                rowLayout.addView(this)
            }
        }
        addView(rowLayout)
    }

    override fun onClick(view: View?) {
        // Tags are compared as strings; a view without one of these tags triggers nothing, and
        // nothing happens while no listener is set.
        when (view?.tag) {
            leftViewTag -> clickListener?.onLeftClicked()
            rightViewTag -> clickListener?.onRightClicked()
            middleViewTag -> clickListener?.onMiddleClicked()
        }
    }

    interface UserPointsClickListener {
        fun onRightClicked()
        fun onLeftClicked()
        fun onMiddleClicked()
    }
}
