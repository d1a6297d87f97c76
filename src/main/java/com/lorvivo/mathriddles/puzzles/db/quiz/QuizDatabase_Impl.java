/*
 * Builds the SQLite open helper and the invalidation tracker for the single packs table, and hands
 * out one PacksDaoImpl per database. RoomOpenHelper calls the delegate: createAllTables on a fresh
 * file, dropAllTables on a destructive migration, and onOpen to start invalidation tracking.
 * clearAllTables empties packs through the writable connection.
 */
package com.lorvivo.mathriddles.puzzles.db.quiz;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.PacksDao;
import app.data.dao.PacksDaoImpl;

/**
 * The implementation Room looks up by name for QuizDatabase: one table, packs, whose columns
 * PacksDaoImpl reads and writes.
 */
public final class QuizDatabase_Impl extends QuizDatabase {
    /**
     * Volatile, so the double-checked locking in packsDao publishes a fully built instance to
     * other threads.
     */
    private volatile PacksDao packsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) is schema version 1. The string after the delegate is the identity hash that
        // RoomOpenHelper records on creation and checks on every open.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // packId is the only NOT NULL column and the primary key; every other column,
                // including levels, packLevels and userProgressModel, is nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `packs` (`packId` INTEGER NOT NULL, `packColor` TEXT, `packIcon` TEXT, `packName` TEXT, `packSubHeading` TEXT, `levels` TEXT, `packLevels` TEXT, `userProgressModel` TEXT, PRIMARY KEY(`packId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `packs`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Always reports the schema as valid, without comparing any table or column.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "quiz_db_1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "packs");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `packs`");
    }

    @Override
    public PacksDao packsDao() {
        if (packsDao == null) {
            synchronized (this) {
                if (packsDao == null) {
                    packsDao = new PacksDaoImpl(this);
                }
            }
        }
        return packsDao;
    }
}
