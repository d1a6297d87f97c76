/*
 * Plays a level shown as two question images. The answer is typed from a custom keyboard into a
 * row of single-character fields, one per solution character. onViewCreated raises the loading
 * flag and subscribes observers on the shared view model. The level observer tints the field
 * drawables with the pack color, sizes the fields, loads both images and clears loading. Each key
 * fills the first empty field. Once every field holds a non-blank character, the joined answer
 * goes through AnswerEntryView's listener, which is this fragment, to submitAnswer. A Lost result
 * shows a temporary wrong-answer banner.
 */
package app.gameplay.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ads.PreferenceStore
import app.gameplay.ui.BaseGameplayFragment
import app.util.applyTint
import app.util.getDrawableByName
import app.util.getDrawableId
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.GameResultModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.views.AnswerEntryView
import com.lorvivo.mathriddles.puzzles.views.CustomKeyboard
import com.google.android.material.imageview.ShapeableImageView

/**
 * Implements FieldCompleteListener so the answer view can hand back a complete answer; one onClick
 * serves both images and the banner.
 */
class TwoImagesGamePlayFragment : BaseGameplayFragment(), View.OnClickListener,
    AnswerEntryView.FieldCompleteListener {
    /**
     * Resolved lazily, because Koin lookup through the fragment is deferred until first use.
     */
    private val preferencesStore: PreferenceStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED,
        PreferencesStoreLazy(this))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the fragment manager attaches the returned view to container.
        return inflater.inflate(R.layout.fragment_game_play_two_images, container, false)

    }

    /**
     * Every callback asserts view!!, so a key event after the view is destroyed throws
     * NullPointerException.
     */
    private val keyboardListener = object : CustomKeyboard.KeyboardListener {
        override fun onCharacterInput(value: String) {
            Log.d("GamePlayFragment", "onKeyClicked: value: $value")

            val answerEntryView =
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)

            // The character goes into the first empty field. If every field is full, the input is
            // dropped.
            var emptyField: AppCompatEditText? = null
            // Fields are scanned in list order, so input fills them in the order AnswerEntryView
            // lists them.
            for (field in answerEntryView.fields) {
                if (field.text.toString().isEmpty()) {
                    emptyField = field
                    break
                }
            }
            // setText replaces the field's content, so each key occupies exactly one field.
            emptyField?.setText(value)
            // Called after each edit so the field backgrounds can follow the new contents.
            answerEntryView.updateFieldBackgrounds()
            // Submission is only tried once the last field holds text.
            if (answerEntryView.fields[answerEntryView.fields.size - 1].text
                    .toString().isNotEmpty()
            ) {

                // Trims characters up to and including the space, like Java's String.trim()
                var allStr = ""
                for (j in 0 until answerEntryView.fields.size) {
                    val fStr = answerEntryView.fields[j].text.toString()
                    // For example, fields 4, a space and 2 join to 42; with numberOfDigits 3 the
                    // check below fails.
                    allStr += fStr.trim { it <= ' ' }
                }
                // Whitespace-only fields add nothing, so the length check fails. For example,
                // numberOfDigits 3 with "1", "2", "3" submits "123".
                if (allStr.trim { it <= ' ' }.length == answerEntryView.numberOfDigits) {
                    // Also reached on every key press while all fields are full, even when the key
                    // itself was dropped, so the same answer can be submitted again.
                    answerEntryView.fieldCompleteListener?.onFieldCompleted(allStr)
                }
            }
        }

        // Clears every field and resets all backgrounds to unselected.
        override fun onClear() {
            val answerEntryView =
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)

            // Backgrounds are set directly rather than through updateFieldBackgrounds, so every
            // field, the first included, gets the unselected drawable.
            for (field in answerEntryView.fields) {
                field.setText("")
                field.background = answerEntryView.unselectedDrawable
            }
        }

        override fun onBackspace() {
            Log.d("GamePlayFragment", "onDeleteClicked")
            val answerEntryView =
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)

            // The loop never breaks, so the last non-empty field is the one cleared.
            var nonEmptyField: AppCompatEditText? = null
            // For example, with fields 1, empty and 3, the 3 is cleared rather than the gap.
            for (field in answerEntryView.fields) {
                if (field.text.toString().isNotEmpty()) {
                    nonEmptyField = field
                }
            }
            // With every field empty nothing is cleared, but backgrounds are still refreshed.
            nonEmptyField?.setText("")
            answerEntryView.updateFieldBackgrounds()
        }
    }

    /**
     * The keyboard reaches this through answerEntryView.fieldCompleteListener; onViewCreated
     * passes this fragment to setListener.
     */
    override fun onFieldCompleted(answerText: String) {
        submitAnswer(answerText)
    }

    /**
     * Only Lost shows the wrong-answer banner; other results leave the screen unchanged.
     */
    private val gameResultObserver = createResultObserver(
        IgnoreMessageLambda.resultObserverArgZero, { result: GameResult ->
            when (result.gameResultModel) {
                GameResultModel.Lost -> {
                    view?.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)?.visibility =
                        View.VISIBLE
                    // The end action hides the banner once the 2000 ms animation ends.
                    view?.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)
                        ?.animate()?.setDuration(2000)?.withEndAction(
                            HideWrongAnswerRunnable(
                                this
                            )
                        )
                        ?.start()
                }
                else -> {
                }
            }
        }, IgnoreMessageLambda.resultObserverArgOne
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue delivers the loading flag on the main thread after this method returns.
        viewModel.loadingState.postValue(true)
        // packsObserver and levelsObserver are declared further down, but all property
        // initializers run at construction, so they exist before onViewCreated. viewLifecycleOwner
        // removes the observers when the view is destroyed.
        viewModel.dataValidation.observe(viewLifecycleOwner, dataValidationObserver)
        viewModel.packLiveData.observe(viewLifecycleOwner, packsObserver)
        viewModel.levelLiveData.observe(viewLifecycleOwner, levelsObserver)
        viewModel.gameResultLiveData.observe(viewLifecycleOwner, gameResultObserver)

        // Tapping the banner opens the pack levels dialog through onClick.
        this.view?.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)?.setOnClickListener(
            this
        )


        // These lookups use !!, so the layout must contain the keyboard and the answer entry view.
        this.view!!.findViewById<CustomKeyboard>(R.id.keyboard_layout)
            .setKeyboardListener(keyboardListener)

        this.view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)
            .setListener(this)
    }

    /**
     * Pack results go to prebuilt callbacks; the two message ones do nothing.
     */
    private val packsObserver =
        createResultObserver(IgnoreMessageLambda.packsObserverArg, IgnorePacksLambda,
            IgnoreMessageLambda.packsObserverArgAlt)
    private val levelsObserver =
        createResultObserver(IgnoreMessageLambda.levelsObserverArg, { levels: LevelsModel ->
            val context = context
            // Without a context, the whole setup is skipped, including resetLoading.
            if (context != null) {
                // A drawable that fails to load stays null and is handed to AnswerEntryView as
                // null.
                val selectedDrawable = AppCompatResources.getDrawable(context, R.drawable.selected_field_item_bg_drawable)?.also {
                    // packColor must parse with Color.parseColor, otherwise it throws
                    // IllegalArgumentException.
                    it.applyTint(Color.parseColor(viewModel.selectedPack.packColor))
                }
                // Unselected fields use the neutral answer-field color, not the pack color.
                val unselectedDrawable = AppCompatResources.getDrawable(context, R.drawable.unselected_field_item_bg_drawable)?.also {
                    it.applyTint(ContextCompat.getColor(context, R.color.colorAnswerField))
                }
                // The cursor gets the neutral tint, plus a 3 px pack-colored stroke only when it
                // is a GradientDrawable.
                val cursorDrawable = AppCompatResources.getDrawable(context, R.drawable.cursor_field_item_bg_drawable)?.also {
                    it.applyTint(ContextCompat.getColor(context, R.color.colorAnswerField))
                    val color = Color.parseColor(viewModel.selectedPack.packColor)
                    val mutateDrawable = it as? GradientDrawable
                    // A stroke width of 3 with dash width and gap of 0 draws a solid outline.
                    mutateDrawable?.setStroke(3, color, 0F, 0F)
                }
                // All three drawables are set on every level load, so a new pack's color replaces
                // the previous one.
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)
                    .setFieldSelectedDrawable(selectedDrawable)
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)
                    .setFieldUnSelectedDrawable(unselectedDrawable)
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)
                    .setFieldCursorDrawable(cursorDrawable)
                // The field count equals the solution length, so "42" gives 2 fields; the submit
                // check relies on it.
                view!!.findViewById<AnswerEntryView>(R.id.edit_text_answer)
                    .setNumberOfDigits(viewModel.selectedLevel.solutions.solutionAnswer.length)

                // Question images are set only when there are exactly two names.
                if (levels.levelImages.isNotEmpty() && levels.levelImages.size == 2) {
                    // With any other image count, both image views keep their previous drawables.
                    view!!.findViewById<ShapeableImageView>(R.id.image_view_question_1)
                        .setImageDrawable(
                            context.getDrawableByName(levels.levelImages[0])
                        )
                    view!!.findViewById<ShapeableImageView>(R.id.image_view_question_2)
                        .setImageDrawable(
                            context.getDrawableByName(levels.levelImages[1])
                        )

                }
                // Listeners are attached in every case; onClick checks the image count itself.
                view!!.findViewById<ShapeableImageView>(R.id.image_view_question_1)
                    .setOnClickListener(this)
                view!!.findViewById<ShapeableImageView>(R.id.image_view_question_2)
                    .setOnClickListener(this)

                // The zoom hint appears only the first time. The flag is saved at once with
                // apply(), asynchronously.
                val hintShown = preferencesStore.sharedPreferences.getBoolean(preferencesStore.KEY_IS_ZOOM_HINT_SHOWN_ON_GAME, false)
                // On the first level load the flag is false, so the hint is shown and the flag
                // stored; later loads hide it.
                if (hintShown) {
                    view!!.findViewById<View>(R.id.text_view_zoom_hint).visibility =
                        View.GONE
                } else {
                    if (!hintShown) {
                        view!!.findViewById<View>(R.id.text_view_zoom_hint).visibility =
                            View.VISIBLE
                        // apply() updates the in-memory value at once, so the next level in this
                        // process already reads true before the disk write finishes.
                        preferencesStore.sharedPreferences.edit().putBoolean(preferencesStore.KEY_IS_ZOOM_HINT_SHOWN_ON_GAME, true).apply()
                    }
                }
                // Loading is reset only after the answer fields and images are configured.
                resetLoading()
            }
        }, IgnoreMessageLambda.levelsObserverArgAlt)

    override fun onClick(v: View?) {
        // Image 1 needs at least one name and image 2 needs exactly two. A null context passes
        // null to showQuestionDialog.
        val levelImages = viewModel.selectedLevel.levelImages
        when (v?.id) {
            // For example, with a single name, image 1 opens its dialog and image 2 does nothing.
            R.id.image_view_question_1 -> {
                if (levelImages.isNotEmpty()) {
                    showQuestionDialog(context?.let { it.getDrawableId(levelImages[0]) })
                }
            }
            R.id.image_view_question_2 -> {
                if (levelImages.size == 2) {
                    showQuestionDialog(context?.let { it.getDrawableId(levelImages[1]) })
                }
            }
            R.id.wrong_answer_layout -> {
                showPackLevelsDialog()
            }
        }

    }

    companion object {
        const val defaultIndex = 0
    }
}
