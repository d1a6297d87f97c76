/*
 * Reports a tapped level with its position, and signals when level items have loaded.
 */
package com.lorvivo.mathriddles.puzzles.callback

import com.lorvivo.mathriddles.puzzles.model.LevelsModel

interface LevelItemClickCallback {
    fun onLevelClicked(levelsModel: LevelsModel, levelPosition: Int)
    fun onItemsLoaded()
}
