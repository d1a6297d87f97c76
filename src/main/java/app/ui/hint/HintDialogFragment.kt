package app.ui.hint

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.FirestorePaths
import app.base.ViewModelDialogFragment
import app.data.repository.HintCheckListener
import hints.viewmodel.HintsResultHandler
import hints.viewmodel.HintsViewModel
import hints.viewmodel.UnlockHintCoroutine
import dialog.solutions.SolutionsDialog
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.HintsModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.gms.tasks.TaskExecutors
import j.a0.f_2

class HintDialogFragment :
    ViewModelDialogFragment<HintsViewModel>(
        viewModelClass = HintsViewModel::class, layoutResId = R.layout.fragment_hint_dialog,
        setNoTitle = true
    ), View.OnClickListener {

    /**
     * All three callbacks do nothing; the dialog subscribes without drawing any of these results.
     */
    val userDataLiveData = createResultObserver(
        IgnoredFirstCallback.ignoreThird, IgnoredUserCallback, IgnoredFirstCallback.ignoreFourth
    )
    val levelDataLiveData = createResultObserver(
        IgnoredFirstCallback.ignoreFirst, IgnoredLevelCallback, IgnoredFirstCallback.ignoreSecond
    )
    val hintLiveData = createResultObserver(::onLoading, ::onHintSuccess, ::onFailure)

    companion object {
        fun newInstance(
            packsModel: PacksModel,
            levelsModel: LevelsModel
        ): HintDialogFragment {
            return HintDialogFragment().apply {
                // The keys "packData" and "levelData" must match those read back in K and in
                // SolutionsDialog.
                v0(e.a.b.j.b.j("packData" to packsModel, "levelData" to levelsModel))
            }
        }
    }

    override fun K(savedInstanceState: Bundle?) {
        super.K(savedInstanceState)
        viewModel.userDataLiveData.d(this, userDataLiveData)
        viewModel.levelsResult.d(this, levelDataLiveData)
        viewModel.hintsResult.d(this, hintLiveData)
        G0(true)
        val arguments = k
        with(viewModel) {
            // Missing arguments fall back to INVALID, which sends the flow to the failure branch
            // below.
            levelsModel = arguments?.getParcelable<LevelsModel>("levelData") ?: LevelsModel.INVALID
            packsModel = arguments?.getParcelable<PacksModel>("packData") ?: PacksModel.INVALID
            if (levelsModel != LevelsModel.INVALID && packsModel != PacksModel.INVALID) {
                levelId = levelsModel.questionId
                // The level arrives with the arguments, so it is published straight away instead
                // of being fetched.
                levelsResult.i(ResultData.success(levelsModel))
                val packId = packsModel.packId
                val questionId = levelsModel.questionId
                val result = HintsResultHandler(this)
                val userId = g.y.s.U()
                // Loading is posted before the Firestore read, so the loader stays visible until
                // HintCheckListener reports through result.
                result(ResultData.loading())
                // Stored hints of this pack: users/{userId}/hints/{packId}
                val hintsDocument = FirestorePaths.firestore.collection("users").document(userId).collection("hints").document(packId.toString())
                hintsDocument.get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, HintCheckListener(gameDatabase, questionId, result))
                fetchUserData { }
            } else {
                levelsResult.i(ResultData.failure())
            }
        }
        i0?.apply {
            findViewById<MaterialButton>(R.id.button_get_solution).backgroundTintList =
                g.y.s.X(viewModel.packsModel.packColor)
            findViewById<MaterialCardView>(R.id.card_locked_hint)?.setOnClickListener(this@HintDialogFragment)
            findViewById<AppCompatImageView>(R.id.image_view_close)?.setOnClickListener(this@HintDialogFragment)
            findViewById<MaterialButton>(R.id.button_get_solution)?.setOnClickListener(this@HintDialogFragment)
        }
    }

    private fun onLoading(str: String) {
        i0?.run {
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.card_locked_hint).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.card_unlocked_hint).visibility = View.GONE
        }
    }

    private fun onHintSuccess(hintsModel: HintsModel) {
        i0?.run {
            // An empty hint message leaves every view as it is, the loader included.
            if (hintsModel.hintMessage.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.text_view_hint).text = f_2.a(hintsModel.hintMessage)
                findViewById<MaterialCardView>(R.id.card_locked_hint).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.card_unlocked_hint).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Failure shows the locked card and the gem price needed to unlock the hint.
     */
    private fun onFailure(str: String) {
        i0?.run {
            findViewById<ProgressBar>(R.id.progress_bar_loader).visibility = View.GONE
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
                    // Equal gems are enough to unlock. Otherwise only the pack-coloured feedback
                    // runs and nothing is spent.
                    if (getGemsRequired() <= userData.gems) {
                        launchCoroutine(UnlockHintCoroutine(this, levelsModel.hints, null))
                    } else {
                        i0?.apply {
                            val layout = findViewById<ConstraintLayout>(R.id.container_layout)
                            g.y.s.p0(layout, packsModel.packColor)
                        }
                    }
                }
            }
            R.id.image_view_close -> {
                C0()
            }
            R.id.button_get_solution -> {
                val packsModel = viewModel.packsModel
                val levelsModel = viewModel.levelsModel
                val solutionsDialog = SolutionsDialog()
                solutionsDialog.v0(e.a.b.j.b.j("packData" to packsModel, "levelData" to levelsModel))
                val fragmentManager = v()
                // This dialog closes once the solutions dialog has been shown.
                solutionsDialog.H0(fragmentManager, solutionsDialog.C)
                C0()
            }
        }
    }
}
