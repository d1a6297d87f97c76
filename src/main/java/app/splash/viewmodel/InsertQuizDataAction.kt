/*
 * Builds each pack's ordered level list and stores the packs in the database, reporting through
 * InsertQuizDataResultHandler. Loading is posted before the insert, then success or failure once
 * the insert returns.
 */
package app.splash.viewmodel

import com.lorvivo.mathriddles.puzzles.model.LevelsData
import com.lorvivo.mathriddles.puzzles.model.PacksDataModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData

class InsertQuizDataAction(
    private val viewModel: SplashViewModel,
    private val packsDataModel: PacksDataModel,
    private val levelsData: LevelsData,
    private val dataVersion: String,
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // A level that no pack lists is dropped, and a level listed by several packs is copied
        // into each of them.
        val packsWithLevels = packsDataModel.packs.map { pack: PacksModel ->
            val packLevels = levelsData.levels.filter { level ->
                pack.levels.contains(level.levelId)
            }

            val orderedPackLevels = packLevels
                .sortedWith(LevelOrderComparator(pack))
                .mapIndexed { index, level -> level.copy(questionPosition = index + 1) }

            pack.copy(packLevels = orderedPackLevels)
        }

        val updatePacksWithLevelOrder = packsDataModel.copy(packs = packsWithLevels)

        val packs = updatePacksWithLevelOrder.packs
        val resultHandler = InsertQuizDataResultHandler(viewModel, dataVersion)
        resultHandler(ResultData.loading())
        val insertedIds = viewModel.repository.databaseDao.insertPacks(packs)
        // The insert only counts as successful when it reports inserted rows
        if (insertedIds != null && insertedIds.isNotEmpty()) {
            resultHandler(ResultData.success(packs))
        } else {
            resultHandler(ResultData.failure())
        }
    }
}
