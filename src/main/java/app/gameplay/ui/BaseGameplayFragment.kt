/*
 * Base for gameplay screens built on GameViewModel: opens the question and hint dialogs and checks
 * submitted answers. In submitAnswer, the answer is validated and logged, and then the code takes
 * one of three paths. A wrong answer publishes Lost, and a correct answer on a level that is
 * already completed publishes Won at once. Otherwise, save and unlock data is built and handed to
 * AddCompletedLevelJob in the background. gameResultLiveData is first set to loading, and the
 * final result comes either from this fragment or from the job's handler.
 */
package app.gameplay.ui

import android.widget.Toast
import androidx.core.os.bundleOf
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.CompletedLevelData
import com.lorvivo.mathriddles.puzzles.model.GameResult
import com.lorvivo.mathriddles.puzzles.model.GameResultModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UnlockingLevelData
import app.analytics.LevelAnalytics
import app.base.BaseFragment
import app.dialog.image.ImageDialogFragment
import app.game.levels.AddCompletedLevelJob
import app.game.levels.GameViewModel
import app.ui.hint.HintDialogFragment
import app.util.getUserId

abstract class BaseGameplayFragment : BaseFragment<GameViewModel>(
    GameViewModel::class,
    shareVM = true
) {
    /**
     * drawableId defaults to -1 and may be null; either value goes into the dialog arguments
     * as-is, next to the question text.
     */
    fun showQuestionDialog(drawableId: Int? = -1, question: String = "") {
        ImageDialogFragment().apply {
            arguments = bundleOf(
                "drawableData" to drawableId,
                "questionData" to question
            )
        }.let { it.show(parentFragmentManager, it.tag) }
    }

    /**
     * Uses postValue, so subclasses may call it from any thread; overriders replace this
     * behaviour.
     */
    open fun resetLoading() {
        viewModel.loadingState.postValue(false)
    }

    /**
     * The hint dialog gets the current pack and level and is shown on the child fragment manager,
     * unlike the question dialog, which uses the parent's.
     */
    fun showPackLevelsDialog() {
        val selectedPack = viewModel.selectedPack
        val selectedLevel = viewModel.selectedLevel
        HintDialogFragment().apply {
            arguments = bundleOf(
                "packData" to selectedPack,
                "levelData" to selectedLevel
            )
        }.let { it.show(childFragmentManager, it.tag) }
    }

    /**
     * Returns false only for a blank answer, after showing a toast if a context is attached. Any
     * other answer returns true, right or wrong. The comparison with the solution ignores case, so
     * "Ten" matches "ten".
     */
    fun submitAnswer(answer: String): Boolean {
        if (answer.isBlank()) {
            context?.let { Toast.makeText(it, getString(R.string.error_enter_answer), Toast.LENGTH_SHORT).show() }
            return false
        }

        // Set with value rather than postValue, so this must run on the main thread, and observers
        // see loading before any result.
        viewModel.gameResultLiveData.value = ResultData.loading()
        // This is read before anything can change completion, so isAlreadyAnswered reflects the state
        // before this submission.
        val wasCompleted = viewModel.selectedLevel.isCompleted
        // elapsedSeconds is reported only to analytics as time_taken; the saved record uses
        // timeTaken instead.
        val currentTime = viewModel.elapsedSeconds
        val shouldUpdateLevelProgress = viewModel.selectedLevel.solutions.solutionAnswer.equals(answer, true)
        val analytics = LevelAnalytics.firebaseAnalytics
        val userId = getUserId()
        val levelPackId = viewModel.selectedPackId.toString()
        val selectedLevelId = viewModel.selectedLevelId.toString()
        analytics.logEvent("game_play_time", bundleOf(
            "user_id" to userId,
            "pack_id" to levelPackId,
            "level_id" to selectedLevelId,
            "time_taken" to currentTime.toString(),
            "answer_valid" to shouldUpdateLevelProgress.toString()
        ))

        if (!viewModel.selectedLevel.solutions.solutionAnswer.equals(answer, true)) {
            viewModel.gameResult = GameResult(
                gameResultModel = GameResultModel.Lost,
                isAlreadyAnswered = wasCompleted
            )
            viewModel.gameResultLiveData.value = ResultData.success(viewModel.gameResult)
            // wrongAttempts only grows here, once per wrong answer.
            viewModel.wrongAttempts += 1
            analytics.logEvent("given_wrong_answer", bundleOf(
                "user_id" to userId,
                "pack_id" to levelPackId,
                "level_id" to selectedLevelId,
                "given_answer" to answer
            ))
        } else {
            analytics.logEvent("given_correct_answer", bundleOf(
                "user_id" to userId,
                "pack_id" to levelPackId,
                "level_id" to selectedLevelId,
                "given_answer" to answer
            ))
            // A level that is already completed is neither saved nor used to unlock again, and its
            // Won result always has isAlreadyAnswered true.
            if (viewModel.selectedLevel.isCompleted) {
                viewModel.stopTimer()
                viewModel.gameResult = GameResult(
                    gameResultModel = GameResultModel.Won,
                    isAlreadyAnswered = wasCompleted
                )
                viewModel.gameResultLiveData.postValue(ResultData.success(viewModel.gameResult))
                return true
            }
            // Rewards come from the level model. The time is timeTaken, which TimeUpdateHandler
            // sets in whole seconds, e.g. 2 min 5 s gives 125.
            val completedLevelData = CompletedLevelData(
                viewModel.selectedPackId,
                viewModel.selectedLevel.questionId,
                viewModel.timeTaken,
                viewModel.selectedLevel.gemsReward,
                viewModel.selectedLevel.starsReward,
            )

            // Unlock the level following the current one if it is neither completed nor unlocked yet
            var unlockingLevel = UnlockingLevelData.INVALID
            // The loop finds the level whose questionId equals selectedLevelId and points to
            // the next position. With questionIds [5, 6, 7] and index 6, the level with id 7 is
            // unlocked if it is still locked. When the match is the last level, the index equals
            // size, so unlockingLevel stays INVALID.
            var lastCompletedLevelIndex = -1
            for (idx in viewModel.selectedPack.packLevels.indices) {
                if (viewModel.selectedPack.packLevels[idx].questionId == viewModel.selectedLevelId) {
                    lastCompletedLevelIndex = idx + 1
                }

                // This check runs on every pass, but the index stays -1 until the selected level
                // is reached, so only the slot after it is ever tested. If that slot is already
                // completed or unlocked, later passes retest the same slot without a match, and
                // unlockingLevel stays INVALID.
                if (lastCompletedLevelIndex >= 0
                    && lastCompletedLevelIndex < viewModel.selectedPack.packLevels.size
                    && !viewModel.selectedPack.packLevels[lastCompletedLevelIndex].isCompleted
                    && !viewModel.selectedPack.packLevels[lastCompletedLevelIndex].isUnLocked
                ) {
                    unlockingLevel = UnlockingLevelData(
                        levelId = viewModel.selectedPack.packLevels[lastCompletedLevelIndex].questionId,
                        packId = viewModel.selectedPackId
                    )
                    break
                }
            }
            // Saving runs in the background. The Won result comes later from
            // AddCompletedLevelResultHandler, while stopTimer below runs without waiting.
            viewModel.launchBackgroundTask(
                operation = AddCompletedLevelJob(
                    viewModel,
                    completedLevelData,
                    unlockingLevel,
                    wasCompleted
                )::run
            )
            viewModel.stopTimer()
        }
        return true
    }
}
