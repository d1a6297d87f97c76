/*
 * Writes two packs through the app's injected PacksDao, rewrites one under the same packId, and
 * reads them back. It checks that whole models, including their nested level, hint and solution
 * models, survive storage in the TEXT columns.
 */
package app.data.dao

import com.lorvivo.mathriddles.puzzles.AppTestBase
import com.lorvivo.mathriddles.puzzles.model.HintsModel
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.SolutionsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext

class PacksDaoTest : AppTestBase() {

    private val level = LevelsModel(
        questionId = 7, levelId = 7, levelImages = listOf("q_shape_1", "q_shape_2"), question = "2 + 2",
        hints = HintsModel(1, "Add them", "", 10), solutions = SolutionsModel(1, "Count", "4", 20),
        gemsReward = 5, questionPosition = 1
    )
    private val pack = PacksModel(9, "#3949AB", "ic_pack_numbers", "Numbers", "Count", linkedSetOf(7, 8), listOf(level))

    @Test
    fun packsAreReadBackWholeThroughTheAppsDatabase() {
        // Room refuses the main thread, as in the app, where the DAO runs on the IO dispatcher.
        offMain {
            val dao = GlobalContext.get().get<PacksDao>()
            val other = pack.copy(packId = 10, packLevels = listOf(level.copy(levelId = 8, questionPosition = 2)))
            dao.insertPacks(listOf(pack, other))
            // Uses the same packId 10 as before, so this insert must replace the earlier row
            // rather than add a third.
            dao.insertPacks(listOf(other.copy(packName = "Renamed")))

            assertEquals(pack, dao.findPackById(9))
            // A null id finds nothing.
            assertNull(dao.findPackById(null))
            // Expects packId order, 9 before 10, with the renamed copy in place of the original.
            assertEquals(listOf(pack, other.copy(packName = "Renamed")), dao.getAllPacks())
        }
    }
}
