/*
 * Room database base exposing the packs DAO; Room generates the concrete class.
 */
package com.lorvivo.mathriddles.puzzles.db.quiz

import androidx.room.RoomDatabase
import app.data.dao.PacksDao

abstract class QuizDatabase : RoomDatabase(){
    abstract fun packsDao() : PacksDao
}
