/*
 * A numeric keypad that inflates its layout and sets every MaterialButton child of keyboard_root
 * to report clicks here. onClick vibrates, then routes by id: the clear button calls onDelete, the
 * submit button calls onSubmit, a few container ids are ignored, and any other button sends its
 * label text through onDigitInput.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import app.util.vibrate
import com.lorvivo.mathriddles.puzzles.R

class CustomKeypad(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    View.OnClickListener {

    private var keypadListener: KeypadListener? = null

    init {
        inflate(context, R.layout.keypad_view_layout, this)
        // The keypad layout reuses the keyboard_root id for its root.
        val keypadRoot: ConstraintLayout = findViewById(R.id.keyboard_root)
        if (keypadRoot.childCount > 0) {
            for (i in 0 until keypadRoot.childCount) {
                // Only direct MaterialButton children get the listener.
                if (keypadRoot.getChildAt(i) is MaterialButton) {
                    keypadRoot.getChildAt(i).setOnClickListener(this)
                }
            }
        }
    }

    override fun onClick(view: View?) {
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

            // The clear button triggers onDelete rather than a separate clear callback.
            R.id.keypad_clear_imv -> {
                keypadListener?.onDelete()
            }

            R.id.keypad_submit_imv -> {
                keypadListener?.onSubmit()
            }

            else -> {
                // Only MaterialButtons are wired in init, and the cast relies on that; the
                // button's label is passed as the digit.
                keypadListener?.onDigitInput((view as MaterialButton).text.toString())
            }
        }
    }

    /**
     * Until this is called, clicks only vibrate.
     */
    fun setKeypadListener(listener: KeypadListener) {
        this.keypadListener = listener
    }

    interface KeypadListener {
        fun onDigitInput(char: String)
        fun onDelete()
        fun onSubmit()
    }
}
