/*
 * A layout that shows a row of single-character answer fields and arranges them with a
 * ConstraintLayout Flow helper, which wraps them onto more rows when they do not fit. The init
 * block reads styling from XML attributes and then calls rebuildFields, which creates every field
 * from the current state. Each setter changes that state and rebuilds, so any text already in the
 * fields is lost. The fields are not typed into directly; code writes into the exposed fields list
 * and then calls updateFieldBackgrounds so each field's background matches whether it holds text.
 */
package com.lorvivo.mathriddles.puzzles.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvivo.mathriddles.puzzles.R

class AnswerEntryView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Number of fields created by rebuildFields; zero or a negative value yields an empty Flow. It
     * can only be changed through setNumberOfDigits, which rebuilds.
     */
    var numberOfDigits: Int = 1
        private set
    private var fieldTextColor: Int = Color.WHITE
    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX; 12 is used when the attribute is absent.
     */
    private var fieldTextSize: Int = 12
    /**
     * Field width in pixels; the field height follows from the 1:1 ratio set in rebuildFields.
     */
    private var fieldWidth: Int = 20
    private var horizontalGap: Int = 20
    private var verticalGap: Int = 20
    /**
     * Ids of the current fields, in the same order as fields, handed to the Flow as its referenced
     * ids.
     */
    private val fieldIds = arrayListOf<Int>()
    /**
     * Fields in display order, index 0 first. The list is cleared and refilled on every rebuild,
     * so references taken earlier point to views that are no longer attached.
     */
    val fields = arrayListOf<AppCompatEditText>()
    private var selectedDrawable: Drawable? = null
    /**
     * Assigning this directly affects only later rebuilds and updateFieldBackgrounds calls;
     * setFieldUnSelectedDrawable also rebuilds so existing fields pick it up.
     */
    var unselectedDrawable: Drawable? = null

    private var boldText = false
    var fieldCompleteListener: FieldCompleteListener? = null

    init {
        // Each read below falls back to the property's current value, so the defaults declared
        // above apply when an attribute is missing.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AnswerEntryView)

        fieldTextSize =
            typedArray.getDimensionPixelSize(R.styleable.AnswerEntryView_fieldTextSize, fieldTextSize)
        // getDimension returns float pixels and toInt truncates them, e.g. 20.7 becomes 20.
        fieldWidth =
            typedArray.getDimension(R.styleable.AnswerEntryView_fieldWidth, fieldWidth.toFloat())
                .toInt()
        horizontalGap = typedArray.getInt(
            R.styleable.AnswerEntryView_horizontalGap, horizontalGap
        )
        verticalGap =
            typedArray.getInt(R.styleable.AnswerEntryView_verticalGap, verticalGap)
        fieldTextColor =
            typedArray.getColor(R.styleable.AnswerEntryView_fieldTextColor, fieldTextColor)
        selectedDrawable = typedArray.getDrawable(R.styleable.AnswerEntryView_fieldSelectedDrawable)
        unselectedDrawable =
            typedArray.getDrawable(R.styleable.AnswerEntryView_fieldUnSelectedDrawable)
        typedArray.getDrawable(R.styleable.AnswerEntryView_fieldCursorDrawable)
        numberOfDigits =
            typedArray.getInt(R.styleable.AnswerEntryView_numberOfDigits, numberOfDigits)
        boldText = typedArray.getBoolean(R.styleable.AnswerEntryView_boldText, boldText)

        // Recycled only after the last read; reading from a recycled TypedArray is not allowed.
        typedArray.recycle()

        // Building here means the fields exist as soon as the view is inflated.
        rebuildFields()
    }

    fun rebuildFields() {
        // Drops the old Flow and every old field, together with whatever text they held.
        removeAllViews()
        fields.clear()
        fieldIds.clear()

        val flow = Flow(context)
        // A 0x0 size constrained to all four parent edges makes the Flow fill the parent.
        flow.layoutParams = LayoutParams(0, 0).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        }
        // WRAP_CHAIN moves fields that do not fit onto a new row, and CHAIN_PACKED keeps each
        // row's fields together, separated only by the horizontal gap.
        flow.setWrapMode(Flow.WRAP_CHAIN)
        flow.setHorizontalStyle(Flow.CHAIN_PACKED)
        flow.setHorizontalGap(horizontalGap)
        flow.setVerticalGap(verticalGap)

        addView(flow)

        if (numberOfDigits > 0) {
            for (i in 0 until numberOfDigits) {
                AppCompatEditText(context).apply {
                    // Each field needs a unique id so the Flow can reference it.
                    id = View.generateViewId()
                    maxLines = 1
                    fieldIds.add(id)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fieldTextSize.toFloat())
                    gravity = Gravity.CENTER
                    // Limits each field to one character of text.
                    filters = arrayOf(InputFilter.LengthFilter(1))
                    isCursorVisible = false
                    // TYPE_NULL together with the hidden cursor means the soft keyboard does not
                    // edit the field; its text is set from code.
                    inputType = InputType.TYPE_NULL
                    typeface = if (boldText) {
                        Typeface.DEFAULT_BOLD
                    } else {
                        Typeface.DEFAULT
                    }
                    setTextColor(fieldTextColor)
                    // With no unselected drawable, the default EditText background stays in place.
                    unselectedDrawable?.let {
                        background = it
                    }
                    // Height 0 with ratio 1:1 makes the height equal the width; for example,
                    // fieldWidth 48 gives a 48 by 48 pixel field.
                    layoutParams = LayoutParams(fieldWidth, 0).apply {
                        this.dimensionRatio = "1:1"
                    }

                    fields.add(this)
                    addView(this)
                }
            }
        }

        // Set only after all fields are added; with no fields the Flow gets an empty array.
        flow.setReferencedIds(fieldIds.toIntArray())
        requestLayout()
    }

    /**
     * A field with any text gets selectedDrawable, and an empty one gets unselectedDrawable. A
     * null drawable removes that field's background.
     */
    fun updateFieldBackgrounds() {
        fields.forEachIndexed { index, field ->
            field.apply {
                if (text.toString().isNotEmpty()) {
                    background = selectedDrawable
                } else {
                    background = unselectedDrawable
                }
            }
        }
    }

    fun setFieldCursorDrawable(fieldCursorDrawable: Drawable?) {
        rebuildFields()
    }

    /**
     * Rebuilds as well, so fields that currently hold text come back empty.
     */
    fun setFieldSelectedDrawable(fieldSelectedDrawable: Drawable?) {
        this.selectedDrawable = fieldSelectedDrawable
        rebuildFields()
    }

    fun setFieldUnSelectedDrawable(fieldUnSelectedDrawable: Drawable?) {
        this.unselectedDrawable = fieldUnSelectedDrawable
        rebuildFields()
    }

    fun setListener(listener: FieldCompleteListener) {
        this.fieldCompleteListener = listener
    }

    /**
     * For example, a count of 4 replaces the current fields with four new empty ones.
     */
    fun setNumberOfDigits(count: Int) {
        numberOfDigits = count
        rebuildFields()
    }

    /**
     * Callback that takes the answer as a string; it is set either through setListener or through
     * fieldCompleteListener.
     */
    interface FieldCompleteListener {
        fun onFieldCompleted(answer: String)
    }
}
