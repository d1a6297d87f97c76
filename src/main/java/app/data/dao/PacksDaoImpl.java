package app.data.dao;

import android.database.Cursor;

import app.data.converters.GsonConverters;
import app.data.converters.IntSetTypeToken;
import app.data.converters.LevelsListTypeToken;
import app.data.converters.UserProgressTypeToken;

import com.lorvivo.mathriddles.puzzles.model.LevelsModel;
import com.lorvivo.mathriddles.puzzles.model.PacksModel;
import com.lorvivo.mathriddles.puzzles.model.UserProgressData;
import com.google.gson.Gson;

import g.v.f_2;
import g.v.h_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Maps the packs table to PacksModel. Three columns are stored as JSON text and turned back into
 * objects through GsonConverters when read.
 */
public final class PacksDaoImpl implements PacksDao {
    public final GsonConverters converters;
    public final f_2 database;
    public final g.v.b<PacksModel> insertionAdapter;

    public PacksDaoImpl(f_2 database) {
        this.converters = new GsonConverters();
        this.database = database;
        this.insertionAdapter = new g.v.b<PacksModel>(database) {
            @Override
            public String b() {
                // A row that clashes with an existing row on a unique key is replaced, not
                // rejected. Placeholder order here must match the bind indices below.
                return "INSERT OR REPLACE INTO `packs` (`packId`,`packColor`,`packIcon`,`packName`,`packSubHeading`,`levels`,`packLevels`,`userProgressModel`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override // g.v.b
            public void d(g.x.a.f.f_2 statement, PacksModel packsModel) {
                // Bind indices are 1-based and follow the column list in the SQL above.
                statement.f.bindLong(1, (long) packsModel.getPackId());
                // Android rejects bindString with a null value, so null text fields must be bound
                // with bindNull instead.
                if (packsModel.getPackColor() == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, packsModel.getPackColor());
                }
                if (packsModel.getPackIcon() == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, packsModel.getPackIcon());
                }
                if (packsModel.getPackName() == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, packsModel.getPackName());
                }
                if (packsModel.getPackSubHeading() == null) {
                    statement.f.bindNull(5);
                } else {
                    statement.f.bindString(5, packsModel.getPackSubHeading());
                }
                // The three JSON columns are bound with no null check, unlike the text columns
                // above.
                LinkedHashSet<Integer> levels = packsModel.getLevels();
                Gson levelsGson = new Gson();
                Type type = new IntSetTypeToken().getType();
                String levelsJson = levelsGson.toJson(levels, type);
                statement.f.bindString(6, levelsJson);
                List<LevelsModel> packLevels = packsModel.getPackLevels();
                Gson packLevelsGson = new Gson();
                Type type2 = new LevelsListTypeToken().getType();
                String packLevelsJson = packLevelsGson.toJson(packLevels, type2);
                statement.f.bindString(7, packLevelsJson);
                UserProgressData userProgressModel = packsModel.getUserProgressModel();
                Gson userProgressGson = new Gson();
                Type type3 = new UserProgressTypeToken().getType();
                String userProgressJson = userProgressGson.toJson(userProgressModel, type3);
                statement.f.bindString(8, userProgressJson);
            }
        };
    }

    @Override // app.data.dao.PacksDao
    public PacksModel findPackById(Integer packId) {
        LinkedHashSet<Integer> intSetFromJson;
        List<LevelsModel> levelsFromJson;
        UserProgressData userProgressFromJson;
        // The query has exactly one placeholder, matching the single bind below.
        h_2 query = h_2.p("Select * from packs where packId = ?", 1);
        // A null id binds NULL, and "packId = NULL" never matches in SQL, so the method then
        // returns null.
        if (packId == null) {
            query.z(1);
        } else {
            query.t(1, (long) packId.intValue());
        }
        this.database.b();
        Cursor cursor = g.v.l.b.c(this.database, query, false, null);
        try {
            // Column positions are looked up by name, so they do not depend on table column order.
            int packIdIndex = e.a.b.j.b.H(cursor, "packId");
            int packColorIndex = e.a.b.j.b.H(cursor, "packColor");
            int packIconIndex = e.a.b.j.b.H(cursor, "packIcon");
            int packNameIndex = e.a.b.j.b.H(cursor, "packName");
            int packSubHeadingIndex = e.a.b.j.b.H(cursor, "packSubHeading");
            int levelsIndex = e.a.b.j.b.H(cursor, "levels");
            int packLevelsIndex = e.a.b.j.b.H(cursor, "packLevels");
            int userProgressIndex = e.a.b.j.b.H(cursor, "userProgressModel");
            PacksModel packsModel = null;
            // Only the first row is read. With no matching row the method returns null.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(packIdIndex);
                String packColor = cursor.getString(packColorIndex);
                String packIcon = cursor.getString(packIconIndex);
                String packName = cursor.getString(packNameIndex);
                String packSubHeading = cursor.getString(packSubHeadingIndex);
                String levelsJson = cursor.getString(levelsIndex);
                intSetFromJson = this.converters.jsonToIntSet(levelsJson);
                String packLevelsJson = cursor.getString(packLevelsIndex);
                levelsFromJson = this.converters.jsonToLevelsList(packLevelsJson);
                String userProgressJson = cursor.getString(userProgressIndex);
                userProgressFromJson = this.converters.jsonToUserProgress(userProgressJson);
                packsModel = new PacksModel(id, packColor, packIcon, packName, packSubHeading, intSetFromJson, levelsFromJson, userProgressFromJson);
            }
            return packsModel;
        } finally {
            cursor.close();
            query.O();
        }
    }

    @Override // app.data.dao.PacksDao
    public Long[] insertPacks(List<PacksModel> list) {
        this.database.b();
        this.database.c();
        try {
            g.v.b<PacksModel> adapter = this.insertionAdapter;
            // A single compiled statement is reused for every pack, with its bindings replaced on
            // each pass.
            g.x.a.f.f_2 statement = adapter.a();
            Long[] ids;
            try {
                ids = new Long[list.size()];
                Iterator<PacksModel> it = list.iterator();
                int i = 0;
                while (it.hasNext()) {
                    adapter.d(statement, it.next());
                    ids[i] = Long.valueOf(statement.g.executeInsert());
                    i++;
                }
            } finally {
                // The statement is handed back even when binding or inserting throws.
                adapter.c(statement);
            }
            // Reached only if every insert succeeded. If any insert threw, this is skipped and g()
            // still runs.
            this.database.l();
            return ids;
        } finally {
            this.database.g();
        }
    }

    @Override // app.data.dao.PacksDao
    public List<PacksModel> getAllPacks() {
        LinkedHashSet<Integer> intSetFromJson;
        List<LevelsModel> levelsFromJson;
        UserProgressData userProgressFromJson;
        h_2 query = h_2.p("Select * from packs", 0);
        this.database.b();
        Cursor cursor = g.v.l.b.c(this.database, query, false, null);
        try {
            int packIdIndex = e.a.b.j.b.H(cursor, "packId");
            int packColorIndex = e.a.b.j.b.H(cursor, "packColor");
            int packIconIndex = e.a.b.j.b.H(cursor, "packIcon");
            int packNameIndex = e.a.b.j.b.H(cursor, "packName");
            int packSubHeadingIndex = e.a.b.j.b.H(cursor, "packSubHeading");
            int levelsIndex = e.a.b.j.b.H(cursor, "levels");
            int packLevelsIndex = e.a.b.j.b.H(cursor, "packLevels");
            int userProgressIndex = e.a.b.j.b.H(cursor, "userProgressModel");
            // Pre-sized to the row count. An empty table yields an empty list, never null.
            ArrayList<PacksModel> packs = new ArrayList<>(cursor.getCount());
            // No ORDER BY, so the list follows whatever order the query returns.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(packIdIndex);
                String packColor = cursor.getString(packColorIndex);
                String packIcon = cursor.getString(packIconIndex);
                String packName = cursor.getString(packNameIndex);
                String packSubHeading = cursor.getString(packSubHeadingIndex);
                String levelsJson = cursor.getString(levelsIndex);
                intSetFromJson = this.converters.jsonToIntSet(levelsJson);
                String packLevelsJson = cursor.getString(packLevelsIndex);
                levelsFromJson = this.converters.jsonToLevelsList(packLevelsJson);
                String userProgressJson = cursor.getString(userProgressIndex);
                userProgressFromJson = this.converters.jsonToUserProgress(userProgressJson);
                packs.add(new PacksModel(id, packColor, packIcon, packName, packSubHeading, intSetFromJson, levelsFromJson, userProgressFromJson));
            }
            return packs;
        } finally {
            cursor.close();
            query.O();
        }
    }
}
