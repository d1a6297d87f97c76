/*
 * Shows one level with either a single question image or question text, collects the answer from
 * the custom keypad and submits it through the base gameplay fragment. onViewCreated raises the
 * loading flag, then subscribes observers to the shared view model. The level observer fills in
 * the question and clears the loading flag, and the result observer reacts to a wrong answer. The
 * submit button stays disabled while an answer is pending and is enabled again on a loss, a
 * failure or a rejected submission. Views are looked up by id on each use, so every handler
 * assumes the view still exists.
 */
package app.gameplay

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.gameplay.ui.BaseGameplayFragment
import app.util.getDrawableByName
import app.util.getDrawableId
import app.util.parseColorStateList
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.GameResultModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.views.CustomKeypad
import com.google.android.material.button.MaterialButton

class SingleImageGamePlayFragment : BaseGameplayFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_game_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue delivers the loading flag on the main thread after this method returns, not
        // synchronously.
        viewModel.loadingState.postValue(true)
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view registers them again without duplicates.
        viewModel.dataValidation.observe(viewLifecycleOwner, dataValidationObserver)
        viewModel.packLiveData.observe(viewLifecycleOwner, packsObserver)
        viewModel.levelLiveData.observe(viewLifecycleOwner, levelsObserver)
        viewModel.gameResultLiveData.observe(viewLifecycleOwner, gameResultObserver)
        // TYPE_NULL keeps the soft keyboard from opening, so the answer is typed only through the
        // custom keypad listener.
        view.findViewById<AppCompatEditText>(R.id.edit_text_answer)!!.inputType = InputType.TYPE_NULL
        // A click listener makes the overlay clickable, so it takes taps while shown; onClick has
        // no branch for it.
        view.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)?.setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.button_submit)?.setOnClickListener(this)
        // These lookups use !!, so the layout must contain the expand image and the keypad, while
        // the overlay and submit button may be missing.
        view.findViewById<AppCompatImageView>(R.id.image_view_expand)!!.setOnClickListener(this)
        view.findViewById<CustomKeypad>(R.id.keypad_layout)!!.setKeypadListener(keypadListener)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the call does nothing.
        when (v?.id) {
            R.id.button_submit -> {
                // Disabled before posting so a second tap cannot submit twice; a Lost result or a
                // failure enables it again.
                view?.findViewById<MaterialButton>(R.id.button_submit)!!.isEnabled = false
                // If submitAnswer returns false nothing was posted, so the button is enabled again
                // at once.
                submitAnswer(view?.findViewById<AppCompatEditText>(R.id.edit_text_answer)!!.text.toString()).also { isAnswerPosted -> if (!isAnswerPosted) view?.findViewById<MaterialButton>(R.id.button_submit)!!.isEnabled = true }
            }
            R.id.text_view_title -> showPackLevelsDialog()
            R.id.image_view_expand -> {
                // An image, when present, is shown instead of the question text; only the first
                // image is used.
                with(viewModel.selectedLevel) {
                    if (levelImages.isNotEmpty()) {
                        // With no attached context, drawableId is null.
                        showQuestionDialog(drawableId = context?.getDrawableId(levelImages.first()))
                    } else showQuestionDialog(question = question)
                }
            }
        }
    }

    /**
     * Each callback looks up the answer field again and asserts it with !!, so a key event after
     * the view is destroyed throws.
     */
    private val keypadListener = object : CustomKeypad.KeypadListener {
        override fun onDigitInput(value: String) {
            Log.d("GamePlayFragment", "onKeyClicked: value: $value")
            // Digits are appended, so pressing 1 then 2 gives 12.
            view?.findViewById<AppCompatEditText>(R.id.edit_text_answer)!!.append(value)
        }

        // Clears the whole answer, not one character.
        override fun onDelete() {
            Log.d("GamePlayFragment", "onClearClicked")
            view?.findViewById<AppCompatEditText>(R.id.edit_text_answer)!!.setText("")
        }

        // Submission goes only through button_submit; this callback only shortens the answer.
        override fun onSubmit() {
            Log.d("GamePlayFragment", "onDeleteClicked")
            // removes the last character of the trimmed answer
            view?.findViewById<AppCompatEditText>(R.id.edit_text_answer)!!.apply {
                // The trimmed text is written back, so " 12" becomes "1"; an empty or blank answer
                // is left as it is.
                val text = text.toString().trim()
                if (text.isNotEmpty()) setText(text.substring(0, text.length - 1))
            }
        }
    }

    /**
     * All three callbacks are empty, so pack results change nothing on this screen.
     */
    private val packsObserver: Observer<ResultData<PacksModel>> = createResultObserver(onLoading = {}, onSuccess = {}, onFailed = {})

    /**
     * Either the image or the text view is shown, never both; resetLoading runs in both branches
     * once the question is on screen.
     */
    private val levelsObserver: Observer<ResultData<LevelsModel>> = createResultObserver(onLoading = {}, onSuccess = { level ->
        with(viewModel) {
            view?.findViewById<MaterialButton>(R.id.button_submit)!!.apply {
                visibility = View.VISIBLE
                // Submit is shown and tinted with the selected pack's color each time a level
                // arrives.
                backgroundTintList = parseColorStateList(selectedPack.packColor)
            }
            // Only the first image name is displayed, even when the level lists several.
            if (level.levelImages.isNotEmpty()) {
                view?.findViewById<View>(R.id.image_view_question)!!.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.text_view_question)!!.visibility = View.GONE
                // With no attached context, setImageDrawable gets null, leaving the image view
                // visible but empty.
                view?.findViewById<AppCompatImageView>(R.id.image_view_question)!!.setImageDrawable(context?.getDrawableByName(level.levelImages.first()))
                // resetLoading runs only on success; a loading or failed level result leaves the
                // loading flag raised.
                resetLoading()
            } else {
                view?.findViewById<View>(R.id.image_view_question)!!.visibility = View.GONE
                view?.findViewById<View>(R.id.text_view_question)!!.visibility = View.VISIBLE
                view?.findViewById<AppCompatTextView>(R.id.text_view_question)!!.text = level.question
                resetLoading()
            }
        }
    }, onFailed = {})

    /**
     * Only a Lost result or a failure changes the screen; a failure enables submit again so the
     * player can retry.
     */
    private val gameResultObserver: Observer<ResultData<GameResult>> = createResultObserver(onLoading = {}, onSuccess = { resultModel ->
        when (resultModel.gameResultModel) {
            // Only a loss enables submit again for a retry; other results leave it disabled.
            GameResultModel.Lost -> {
                view?.findViewById<MaterialButton>(R.id.button_submit)!!.isEnabled = true
                view?.findViewById<ConstraintLayout>(R.id.wrong_answer_layout)?.apply {
                    visibility = View.VISIBLE
                    // animate() with no target values only waits 2000 ms, then hides the overlay.
                    animate().setDuration(2000).withEndAction(WrongAnswerHider(fragment = this@SingleImageGamePlayFragment)).start()
                }
            }
            else -> {
            }
        }
    }, onFailed = {
        view?.findViewById<MaterialButton>(R.id.button_submit)!!.isEnabled = true
    })

}
