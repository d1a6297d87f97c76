package com.lorvivo.mathriddles.puzzles.dialog.gems

/** Home's name for the earn-gems dialog. */
typealias GemsDialog = earngems.dialog.EarnGemsDialog
