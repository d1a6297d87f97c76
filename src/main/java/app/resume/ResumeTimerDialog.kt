/*
 * Offers to resume a paused level. It copies the skipped time, pack and level from its arguments
 * into a PuzzleSelectionState view model. It then tints and labels its views from that model.
 * Listener classes forward resume, cancel and show events to the host's ResumeTimerDialogCallback.
 * The callback is taken from the context in onAttach and cleared in onDetach. Setup runs in
 * onActivityCreated, once the dialog exists to look up views.
 */
package app.resume

import android.os.Bundle
import android.content.Context
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import app.base.ViewModelDialogFragment
import app.puzzle.selection.PuzzleSelectionState
import app.util.getNumFormatVal
import app.util.parseColorStateList
import app.util.toMinutesAndSeconds
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.ResumeTimerDialogCallback
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.google.android.material.button.MaterialButton

class ResumeTimerDialog : ViewModelDialogFragment<PuzzleSelectionState>(
    clazz = PuzzleSelectionState::class,
    layoutResId = R.layout.fragment_dialog_timer_resume,
) {

    var resumeTimerCallback: ResumeTimerDialogCallback? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.run {
            // Missing arguments fall back to 0 and the INVALID models, so setup proceeds with
            // defaults instead of nulls.
            skippedTime = arguments?.getInt("skippedTime") ?: 0
            selectedPack = arguments?.getParcelable("packData") ?: PacksModel.INVALID
            selectedLevel = arguments?.getParcelable("levelData") ?: LevelsModel.INVALID

            dialog?.apply {

                findViewById<MaterialButton>(R.id.button_resume).run {
                    // The resume button is tinted with the selected pack's colour, parsed from
                    // packColor.
                    backgroundTintList = parseColorStateList(selectedPack.packColor)
                }
                findViewById<AppCompatTextView>(R.id.text_view_title).run {
                    text =
                        getString(R.string.resume_string_1, selectedLevel.questionPosition)
                }
                // toMinutesAndSeconds splits skippedTime and passes both parts to the lambda. Each
                // part is formatted with getNumFormatVal and placed into resume_string_3, which is
                // then nested inside resume_string_2.
                toMinutesAndSeconds(skippedTime) { minutes: Int, seconds: Int ->
                    findViewById<AppCompatTextView>(R.id.text_view_remaining_timer).run {
                        text = getString(
                            R.string.resume_string_2,
                            getString(
                                R.string.resume_string_3, minutes.getNumFormatVal(),
                                seconds.getNumFormatVal()
                            )
                        )
                    }
                }
                // The listener receives this Dialog so it can dismiss it after notifying the
                // callback.
                findViewById<MaterialButton>(R.id.button_resume).setOnClickListener(
                    ResumeClickListener(
                        this@ResumeTimerDialog,
                        this
                    )
                )
                setOnCancelListener(ResumeCancelListener(this@ResumeTimerDialog))
                setOnShowListener(ResumeShowListener(this@ResumeTimerDialog))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResumeTimerDialogCallback) {
            resumeTimerCallback = context
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Applies DialogAnimation as the window animation style; if the dialog or its window is
        // null, nothing is set.
        val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
        attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that later listener events no longer reach a detached host.
        resumeTimerCallback = null
    }
}
