/*
 * Orders levels by where their ids appear in the pack's level list; ids missing from that list get
 * index -1 and sort first.
 */
package app.splash.viewmodel

import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import java.util.Comparator

class LevelOrderComparator(
    private val pack: PacksModel,
) : Comparator<LevelsModel> {
    override fun compare(o1: LevelsModel, o2: LevelsModel): Int {
        return compareValues(
            pack.levels.indexOf(o1.levelId),
            pack.levels.indexOf(o2.levelId),
        )
    }
}
