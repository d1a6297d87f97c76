/*
 * Displays a hint for one level in a dialog. It reads the pack and level passed as arguments,
 * fetches the user's stored hints for that pack from Firestore, and switches the dialog between a
 * progress bar, an unlocked hint card and a locked hint card as hintsResult changes. Observers are
 * attached in onActivityCreated before any value is set, and view lookups go through dialog, so
 * they work only once the dialog exists. Clicks either unlock the hint for gems, close the dialog,
 * or pass the same pack and level to SolutionsDialog.
 */
package app.ui.hint

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.ads.FirestorePaths
import app.base.ViewModelDialogFragment
import app.data.repository.HintCheckListener
import app.util.getUserId
import app.util.parseColorStateList
import app.util.showColoredSnackbar
import hints.viewmodel.HintsResultHandler
import hints.viewmodel.HintsViewModel
import dialog.solutions.SolutionsDialog
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.HintsModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.gms.tasks.TaskExecutors

class HintDialogFragment :
    ViewModelDialogFragment<HintsViewModel>(
        clazz = HintsViewModel::class, layoutResId = R.layout.fragment_hint_dialog,
        wrapContent = true
    ), View.OnClickListener {

    /**
     * The user and level observers are registered, but IgnoredUserCallback and
     * IgnoredLevelCallback do nothing with the data, so only hintObserver changes the views.
     */
    val userDataObserver = createResultObserver(
        IgnoredMessageCallback.ignoreThird, IgnoredUserCallback, IgnoredMessageCallback.ignoreFourth
    )
    val levelObserver = createResultObserver(
        IgnoredMessageCallback.ignoreFirst, IgnoredLevelCallback, IgnoredMessageCallback.ignoreSecond
    )
    /**
     * Wires onLoading, onHintSuccess and onFailure as the three callbacks for hintsResult.
     */
    val hintObserver = createResultObserver(::onLoading, ::onHintSuccess, ::onFailure)

    companion object {
        fun newInstance(
            packsModel: PacksModel,
            levelsModel: LevelsModel
        ): HintDialogFragment {
            return HintDialogFragment().apply {
                // The keys "packData" and "levelData" must match those read back in onActivityCreated and in
                // SolutionsDialog.
                arguments = bundleOf("packData" to packsModel, "levelData" to levelsModel)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are attached before levelsResult.value is set below, so the level result set
        // in this method reaches levelObserver.
        viewModel.userDataLiveData.observe(this, userDataObserver)
        viewModel.levelsResult.observe(this, levelObserver)
        viewModel.hintsResult.observe(this, hintObserver)
        isCancelable = true
        val arguments = this.arguments
        with(viewModel) {
            // A missing argument falls back to the INVALID sentinel; if either is INVALID,
            // levelsResult becomes a failure and no Firestore request is made.
            levelsModel = arguments?.getParcelable<LevelsModel>("levelData") ?: LevelsModel.INVALID
            packsModel = arguments?.getParcelable<PacksModel>("packData") ?: PacksModel.INVALID
            if (levelsModel != LevelsModel.INVALID && packsModel != PacksModel.INVALID) {
                levelId = levelsModel.questionId
                levelsResult.value = ResultData.success(levelsModel)
                val packId = packsModel.packId
                val questionId = levelsModel.questionId
                val result = HintsResultHandler(this)
                val userId = getUserId()
                // Reports loading before the request starts, so the loading state comes ahead of
                // whatever the completion listener reports.
                result(ResultData.loading())
                // Stored hints of this pack: users/{userId}/hints/{packId}
                val hintsDocument = FirestorePaths.firestore.collection("users").document(userId).collection("hints").document(packId.toString())
                // Passing TaskExecutors.MAIN_THREAD makes the completion listener run on the main
                // thread.
                hintsDocument.get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, HintCheckListener(unlockLevelRepository, questionId, result))
                getUserData { }
            } else {
                levelsResult.value = ResultData.failure()
            }
        }
        dialog?.apply {
            // Tints the solution button with the pack color; when arguments were missing, this is
            // the color of PacksModel.INVALID.
            findViewById<MaterialButton>(R.id.button_get_solution).backgroundTintList =
                parseColorStateList(viewModel.packsModel.packColor)
            findViewById<MaterialCardView>(R.id.card_locked_hint)?.setOnClickListener(this@HintDialogFragment)
            findViewById<AppCompatImageView>(R.id.image_view_close)?.setOnClickListener(this@HintDialogFragment)
            findViewById<MaterialButton>(R.id.button_get_solution)?.setOnClickListener(this@HintDialogFragment)
        }
    }

    private fun onLoading(message: String) {
        dialog?.run {
            // Shows only the progress bar; the message argument is not used.
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.card_locked_hint).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.card_unlocked_hint).visibility = View.GONE
        }
    }

    private fun onHintSuccess(hintsModel: HintsModel) {
        dialog?.run {
            // An empty hint message leaves the views as they are, so the progress bar keeps
            // showing; a hint of "add the digits" is shown as "Add the digits".
            if (hintsModel.hintMessage.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.text_view_hint).text = hintsModel.hintMessage.replaceFirstChar { it.titlecase() }
                findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.card_locked_hint).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.card_unlocked_hint).visibility = View.VISIBLE
            }
        }
    }

    private fun onFailure(message: String) {
        dialog?.run {
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
            // A failure is shown as the locked state, with the gem cost from getGemsRequired in
            // the unlock text.
            findViewById<MaterialCardView>(R.id.card_locked_hint).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.card_unlocked_hint).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.text_unlock_hint_gems_required).text =
                viewModel.getGemsRequired().toString()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.card_locked_hint -> {
                with(viewModel) {
                    // A cost equal to the balance is enough: with 5 gems required and 5 owned,
                    // unlockHint is launched; with 4 owned, a snackbar in the pack color is shown
                    // instead.
                    if (getGemsRequired() <= userData.gems) {
                        launchBackgroundTask { unlockHint(levelsModel.hints) }
                    } else {
                        dialog?.apply {
                            val layout = findViewById<ConstraintLayout>(R.id.container_layout)
                            layout.showColoredSnackbar(packsModel.packColor)
                        }
                    }
                }
            }
            R.id.image_view_close -> {
                dismiss()
            }
            R.id.button_get_solution -> {
                val packsModel = viewModel.packsModel
                val levelsModel = viewModel.levelsModel
                val solutionsDialog = SolutionsDialog()
                // Uses the same argument keys as newInstance, so SolutionsDialog gets the same
                // pack and level.
                solutionsDialog.arguments = bundleOf("packData" to packsModel, "levelData" to levelsModel)
                // The parent manager is used because a dialog added to this fragment's child
                // manager would be removed along with it when dismiss() runs next.
                val fragmentManager = parentFragmentManager
                solutionsDialog.show(fragmentManager, solutionsDialog.tag)
                dismiss()
            }
        }
    }
}
