package app.home.viewmodel

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgressData

/**
 * A lambda that runs when the previous step finishes.
 * On success it merges the user's progress into each pack and publishes the packs.
 */
class MapLevelsLauncher(private val viewModel: HomeViewModel) : (ResultData<*>) -> Unit {
    override fun invoke(result: ResultData<*>) {
        if (result is ResultData.Success<*>) {
            // Modify `packs` with fetched user progress
            viewModel.launchBackgroundTask {
                // Each pack gets the first progress entry whose packData keys contain its id as a
                // string, or INVALID when none matches.
                viewModel.packs.map { pack ->
                    pack.userProgressModel =
                        viewModel.userProgress.find { pack.packId.toString() in it.packData.keys }
                            ?: UserProgressData.INVALID
                }
                // Published only after every pack has had its progress set.
                viewModel.packsResult.postValue(
                    ResultData.success(viewModel.packs))
            }
        }
    }
}
