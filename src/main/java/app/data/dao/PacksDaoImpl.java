/*
 * Reads and writes rows of the `packs` table for PacksModel objects through Room's low-level
 * helpers. Writes go through a prepared INSERT OR REPLACE whose eight parameters are filled by
 * bindPack. Three of those columns hold JSON that Gson produces on the spot. Reads map cursor rows
 * back to PacksModel, decoding the same three JSON columns through the shared GsonConverters
 * instance. insertPacks runs every insert in one transaction on a single reused statement.
 * findPackById returns at most one pack, and getAllPacks returns every row; both release their
 * cursor and query in finally blocks.
 */
package app.data.dao;

import android.database.Cursor;

import app.data.converters.GsonConverters;
import app.data.converters.IntSetTypeToken;
import app.data.converters.LevelsListTypeToken;
import app.data.converters.UserProgressTypeToken;

import com.lorvivo.mathriddles.puzzles.model.LevelsModel;
import com.lorvivo.mathriddles.puzzles.model.PacksModel;
import com.lorvivo.mathriddles.puzzles.model.UserProgressData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class PacksDaoImpl implements PacksDao {
    /**
     * Used only on the read path, to turn the three JSON columns back into objects; writes build
     * their own Gson instances in bindPack.
     */
    public final GsonConverters converters;
    public final RoomDatabase database;
    /**
     * Supplies and recycles the prepared insert statement; its bind step delegates to bindPack, so
     * both insert routes share one column mapping.
     */
    public final EntityInsertionAdapter<PacksModel> insertionAdapter;

    public PacksDaoImpl(RoomDatabase database) {
        this.converters = new GsonConverters();
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PacksModel>(database) {
            @Override
            public String createQuery() {
                // On a constraint conflict the existing row is replaced instead of the insert
                // failing; the column order here fixes the parameter indexes 1 to 8 that bindPack
                // uses.
                return "INSERT OR REPLACE INTO `packs` (`packId`,`packColor`,`packIcon`,`packName`,`packSubHeading`,`levels`,`packLevels`,`userProgressModel`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override // EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, PacksModel packsModel) {
                bindPack(statement, packsModel);
            }
        };
    }

    /**
     * Binds one pack to the insert statement; the adapter and insertPacks both use it.
     */
    void bindPack(SupportSQLiteStatement statement, PacksModel packsModel) {
        statement.bindLong(1, packsModel.getPackId());
        // bindString does not accept null, so each of the four text columns falls back to bindNull
        // when its getter returns null.
        if (packsModel.getPackColor() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packsModel.getPackColor());
        }
        if (packsModel.getPackIcon() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, packsModel.getPackIcon());
        }
        if (packsModel.getPackName() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, packsModel.getPackName());
        }
        if (packsModel.getPackSubHeading() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, packsModel.getPackSubHeading());
        }
        // Columns 6 to 8 have no null branch: Gson turns a null value into the text "null", so
        // bindString always receives a string.
        LinkedHashSet<Integer> levels = packsModel.getLevels();
        Gson levelsGson = new Gson();
        // Passing the declared type lets Gson serialize against it rather than only the runtime
        // class.
        Type intSetType = new IntSetTypeToken().getType();
        // A LinkedHashSet iterates in insertion order, so adding 3, 1, 2 is written as the JSON
        // array [3,1,2].
        String levelsJson = levelsGson.toJson(levels, intSetType);
        statement.bindString(6, levelsJson);
        List<LevelsModel> packLevels = packsModel.getPackLevels();
        Gson packLevelsGson = new Gson();
        Type levelsType = new LevelsListTypeToken().getType();
        String packLevelsJson = packLevelsGson.toJson(packLevels, levelsType);
        statement.bindString(7, packLevelsJson);
        UserProgressData userProgressModel = packsModel.getUserProgressModel();
        Gson userProgressGson = new Gson();
        Type userProgressType = new UserProgressTypeToken().getType();
        String userProgressJson = userProgressGson.toJson(userProgressModel, userProgressType);
        statement.bindString(8, userProgressJson);
    }

    @Override // app.data.dao.PacksDao
    public PacksModel findPackById(Integer packId) {
        LinkedHashSet<Integer> intSetFromJson;
        List<LevelsModel> levelsFromJson;
        UserProgressData userProgressFromJson;
        // Acquires a pooled query with one argument slot; it is handed back by release() in the
        // finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from packs where packId = ?", 1);
        // A null id binds SQL NULL, and "packId = NULL" never matches, so the method then returns
        // null.
        if (packId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, packId.intValue());
        }
        // Room's guard against running this blocking query inside a suspending, coroutine-based
        // transaction.
        this.database.assertNotSuspendingTransaction();
        // No cursor copy is requested and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Each lookup throws if the column is missing, so a schema mismatch fails before any
            // row is read.
            int packIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packId");
            int packColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packColor");
            int packIconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packIcon");
            int packNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packName");
            int packSubHeadingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packSubHeading");
            int levelsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "levels");
            int packLevelsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packLevels");
            int userProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userProgressModel");
            // Stays null when no row matches.
            PacksModel packsModel = null;
            // Only the first matching row is mapped; any further rows are ignored.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(packIdIndex);
                String packColor = cursor.getString(packColorIndex);
                String packIcon = cursor.getString(packIconIndex);
                String packName = cursor.getString(packNameIndex);
                String packSubHeading = cursor.getString(packSubHeadingIndex);
                String levelsJson = cursor.getString(levelsIndex);
                // How a null or malformed JSON column is handled is decided by the converters, not
                // here.
                intSetFromJson = this.converters.intSetFromJson(levelsJson);
                String packLevelsJson = cursor.getString(packLevelsIndex);
                levelsFromJson = this.converters.levelsFromJson(packLevelsJson);
                String userProgressJson = cursor.getString(userProgressIndex);
                userProgressFromJson = this.converters.userProgressFromJson(userProgressJson);
                packsModel = new PacksModel(id, packColor, packIcon, packName, packSubHeading, intSetFromJson, levelsFromJson, userProgressFromJson);
            }
            return packsModel;
        } finally {
            // Runs even if decoding throws, so the cursor is closed and the query returned to the
            // pool in every case.
            cursor.close();
            query.release();
        }
    }

    @Override // app.data.dao.PacksDao
    public Long[] insertPacks(List<PacksModel> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One statement serves every row; bindPack rebinds all eight parameters on each pass,
            // so no value carries over from the previous pack.
            SupportSQLiteStatement statement = insertionAdapter.acquire();
            Long[] ids;
            try {
                // One slot per input pack, in list order: for three packs, ids[0] to ids[2] hold
                // the row IDs from executeInsert.
                ids = new Long[list.size()];
                Iterator<PacksModel> it = list.iterator();
                int i = 0;
                while (it.hasNext()) {
                    bindPack(statement, it.next());
                    ids[i] = statement.executeInsert();
                    i++;
                }
            } finally {
                // Released even when a bind or an insert throws.
                insertionAdapter.release(statement);
            }
            // Reached only if every insert succeeded. If any insert threw, this is skipped and endTransaction()
            // still runs.
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise the inserts already made in
            // this call are rolled back.
            this.database.endTransaction();
        }
    }

    @Override // app.data.dao.PacksDao
    public List<PacksModel> getAllPacks() {
        LinkedHashSet<Integer> intSetFromJson;
        List<LevelsModel> levelsFromJson;
        UserProgressData userProgressFromJson;
        // Takes no arguments, so the query is acquired with zero slots.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from packs", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int packIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packId");
            int packColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packColor");
            int packIconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packIcon");
            int packNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packName");
            int packSubHeadingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packSubHeading");
            int levelsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "levels");
            int packLevelsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packLevels");
            int userProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userProgressModel");
            // Presized to the row count so the list does not grow while it is filled.
            ArrayList<PacksModel> packs = new ArrayList<>(cursor.getCount());
            // Starts before the first row and visits every row; an empty table yields an empty
            // list, never null.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(packIdIndex);
                String packColor = cursor.getString(packColorIndex);
                String packIcon = cursor.getString(packIconIndex);
                String packName = cursor.getString(packNameIndex);
                String packSubHeading = cursor.getString(packSubHeadingIndex);
                String levelsJson = cursor.getString(levelsIndex);
                intSetFromJson = this.converters.intSetFromJson(levelsJson);
                String packLevelsJson = cursor.getString(packLevelsIndex);
                levelsFromJson = this.converters.levelsFromJson(packLevelsJson);
                String userProgressJson = cursor.getString(userProgressIndex);
                userProgressFromJson = this.converters.userProgressFromJson(userProgressJson);
                // Uses the same column-to-constructor mapping as findPackById.
                packs.add(new PacksModel(id, packColor, packIcon, packName, packSubHeading, intSetFromJson, levelsFromJson, userProgressFromJson));
            }
            return packs;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
