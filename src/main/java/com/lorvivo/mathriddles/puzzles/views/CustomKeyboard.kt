/*
 * An on-screen keyboard that inflates its layout into itself, then wires every text-view child of
 * keyboard_root to this view's click handler and gives it a borderless ripple background. Each
 * click vibrates first, then is routed by view id to KeyboardListener: the backspace and clear ids
 * map to their own callbacks, a few container ids are ignored, and any other view sends its label
 * text as a character.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.vibrate
import com.lorvivo.mathriddles.puzzles.R

class CustomKeyboard(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    View.OnClickListener {

    private var keyboardListener: KeyboardListener? = null

    init {
        inflate(context, R.layout.keyboard_view_layout, this)
        val keyboardRoot: ConstraintLayout = findViewById(R.id.keyboard_root)
        // Only direct children of keyboard_root are scanned, so views nested inside other groups
        // are not wired here.
        if (keyboardRoot.childCount > 0) {
            for (i in 0 until keyboardRoot.childCount) {
                if (keyboardRoot.getChildAt(i) is AppCompatTextView) {
                    // With resolveRefs true, outValue.resourceId holds the theme's borderless
                    // ripple drawable.
                    val outValue = TypedValue()
                    keyboardRoot.getChildAt(i).context.theme.resolveAttribute(
                        android.R.attr.selectableItemBackgroundBorderless,
                        outValue,
                        true
                    )
                    keyboardRoot.getChildAt(i).setBackgroundResource(outValue.resourceId)
                    keyboardRoot.getChildAt(i).setOnClickListener(this)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // Vibration happens before the id check, so ignored ids vibrate too.
        context?.let {
            it.vibrate()
        }
        when (view?.id) {
            R.id.keyboard_root,
            R.id.keyboard_alpha_top,
            R.id.keyboard_alpha_middle,
            R.id.keyboard_alpha_bottom,
            R.id.keyboard_back_space -> {
                // skip
            }

            R.id.keyboard_back_space_imv -> {
                keyboardListener?.onBackspace()
            }

            R.id.keyboard_clear_imv -> {
                keyboardListener?.onClear()
            }

            else -> {
                // The init loop only sets this listener on AppCompatTextView children, and the
                // cast relies on that; the key's label is sent as the character.
                keyboardListener?.onCharacterInput((view as AppCompatTextView).text.toString())
            }
        }
    }

    /**
     * Until this is called, clicks only vibrate.
     */
    fun setKeyboardListener(listener: KeyboardListener) {
        this.keyboardListener = listener
    }

    interface KeyboardListener {
        fun onCharacterInput(char: String)
        fun onBackspace()
        fun onClear()
    }
}
