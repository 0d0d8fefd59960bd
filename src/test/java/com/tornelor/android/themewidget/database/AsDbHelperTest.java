/*
 * Checks AsDbHelper's upgrades. Each test hand-builds a database file as an older version would
 * have laid it out, opens it through the helper, and compares the result with the schema the
 * helper creates from nothing. schema() reduces a database to a sorted map from each table name to
 * its column names. freshSchema captures that reference and deletes the file, so it must run
 * before buildFile, which writes the same file.
 */
package com.tornelor.android.themewidget.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AsDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The tables of an older file, with the version that brought each one in. */
    private static final Object[][] TABLES = {
            { 1, Constants.TABLE_THEME_INFO, Constants.COLUMN_THEME },
            { 1, Constants.TABLE_WIDGET_INFO, Constants.COLUMN_WIDGET },
            { 1, Constants.TABLE_SEARCH_INFO, Constants.COLUMN_SEARCH },
            { 1, Constants.TABLE_SETUP_CONTROL_INFO, Constants.COLUMN_SETUP_CONTROL },
            { 1, Constants.TABLE_SETUP_WIDGET_INFO, Constants.COLUMN_SETUP_WIDGET },
            { 1, Constants.TABLE_SETUP_SEARCH_INFO, Constants.COLUMN_SETUP_SEARCH },
            { 1, Constants.TABLE_SEARCH_HISTORY, Constants.COLUMN_SEARCH_HISTORY },
            { 2, Constants.TABLE_HIDE_PREVIEW, Constants.COLUMN_HIDE_PREVIEW },
            { 2, Constants.TABLE_NOTICE_DAU_TIME, Constants.COLUMN_NOTICE_DAU_TIME },
            { 4, Constants.TABLE_BATCH_CONTROLLER, Constants.COLUMN_BATCH_CONTROLLER },
            { 4, Constants.TABLE_WIDGET_BATCH_DATA_INFO, Constants.COLUMN_WIDGET_BATCH_DATA_INFO },
            { 4, Constants.TABLE_SETUP_WIDGET_BATCH_DATA_INFO, Constants.COLUMN_SETUP_WIDGET_BATCH_DATA_INFO },
            { 6, Constants.TABLE_NOTICE_DRESSUP_TIME, Constants.COLUMN_NOTICE_DRESSUP_TIME },
            { 7, Constants.TABLE_LIMITED_APP, Constants.COLUMN_LIMITED_APP },
            { 7, Constants.TABLE_REVIEW_STATUS, Constants.COLUMN_REVIEW_STATUS },
            { 8, Constants.TABLE_LIMITED_APP_TIME, Constants.COLUMN_LIMITED_APP_TIME } };

    private SQLiteDatabase buildFile(int version) {
        // This is the file name the helper opens, so the helper upgrades this file. mkdirs creates
        // the databases folder, which may not exist yet.
        File file = context.getDatabasePath("AsWidget.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (Object[] table : TABLES) {
            // Keeps every table introduced at or before the version. For version 4, that is the
            // seven version 1 tables, two from version 2 and three from version 4: 12 in all.
            if ((Integer) table[0] <= version) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + table[1]
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                String[] columns = (String[]) table[2];
                // Index 0 is skipped because the _id definition above takes its place. The other
                // columns are declared without types.
                for (int i = 1; i < columns.length; i++) {
                    sql.append(", ").append(columns[i]);
                }
                db.execSQL(sql.append(")").toString());
            }
        }
        // This row is what the upgrade tests expect to find again afterwards.
        db.execSQL("INSERT INTO tbl_search_history (widget_id, search_word, date_time) VALUES (?, ?, ?)",
                new Object[] { 3, "kept", 100 });
        // Stores the file's version in SQLite's user_version, which the helper reads when it opens
        // the file.
        db.setVersion(version);
        return db;
    }

    private static Map<String, String> schema(SQLiteDatabase db) {
        Map<String, String> tables = new TreeMap<String, String>();
        // Only tables whose names start with tbl are kept, which leaves out sqlite_sequence and
        // android_metadata.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'tbl_%'", null);
        while (c.moveToNext()) {
            Cursor info = db.rawQuery("PRAGMA table_info(" + c.getString(0) + ")", null);
            StringBuilder columns = new StringBuilder();
            while (info.moveToNext()) {
                // Column 1 of table_info is the name. Names are joined in declared order, so
                // column order is compared but column types are not.
                columns.append(info.getString(1)).append(' ');
            }
            info.close();
            tables.put(c.getString(0), columns.toString());
        }
        c.close();
        return tables;
    }

    private static int count(SQLiteDatabase db, String table) {
        return AsDbAccess.queryCount(db, table, "1=1", null);
    }

    private Map<String, String> freshSchema() {
        SQLiteDatabase db = new AsDbHelper(context).getWritableDatabase();
        Map<String, String> schema = schema(db);
        db.close();
        // Deleted so the next buildFile starts from an empty file.
        context.deleteDatabase("AsWidget.sqlite");
        return schema;
    }

    @Test
    public void version7FileOpensAsVersion9WithLimitedAppsMigrated() {
        Map<String, String> version9 = freshSchema();
        SQLiteDatabase old = buildFile(7);
        old.execSQL("INSERT INTO tbl_limited_app (package_name) VALUES ('com.example.one')");
        old.execSQL("INSERT INTO tbl_limited_app (package_name) VALUES ('com.example.two')");
        old.close();

        // before and after bracket the helper's open, the only point where migrated rows can be
        // stamped.
        int before = AsUtils.getCurrentTimeSec();
        SQLiteDatabase db = new AsDbHelper(context).getWritableDatabase();
        int after = AsUtils.getCurrentTimeSec();
        assertEquals(9, db.getVersion());
        assertEquals(version9, schema(db));
        Cursor c = db.query("tbl_limited_app_time", null, null, null, null, null, "_id");
        assertEquals(2, c.getCount());
        for (String name : Arrays.asList("com.example.one", "com.example.two")) {
            c.moveToNext();
            assertEquals(name, c.getString(c.getColumnIndex("package_name")));
            int shareTime = c.getInt(c.getColumnIndex("share_time"));
            // Migrated rows get share_time 60 seconds in the past. For example, if the open
            // happens at second 1000, the stored value is 940.
            assertTrue(before - 60 <= shareTime && shareTime <= after - 60);
        }
        c.close();
        c = db.query("tbl_search_history", null, null, null, null, null, null);
        c.moveToFirst();
        assertEquals("kept", c.getString(c.getColumnIndex("search_word")));
        assertEquals(3, c.getInt(c.getColumnIndex("widget_id")));
        c.close();
        db.close();
    }

    @Test
    public void everyOlderVersionEndsWithTheVersion9SchemaAndKeepsRows() {
        Map<String, String> version9 = freshSchema();
        // Each version from 1 to 8 is built, upgraded, checked, and deleted before the next round.
        for (int version = 1; version <= 8; version++) {
            buildFile(version).close();
            SQLiteDatabase db = new AsDbHelper(context).getWritableDatabase();
            String from = "from version " + version;
            assertEquals(from, version9, schema(db));
            // The one history row must survive every upgrade path.
            assertEquals(from, 1, count(db, "tbl_search_history"));
            // Only the steps that rebuild the theme and badge tables fill them again.
            assertEquals(from, version <= 2 ? 4 : 0, count(db, "tbl_theme_info"));
            assertEquals(from, version <= 2 ? 4 : 0, count(db, "tbl_search_data_info"));
            assertEquals(from, version <= 4 ? 4 : 0, count(db, "tbl_widget_batch_data_info"));
            db.close();
            context.deleteDatabase("AsWidget.sqlite");
        }
    }
}
