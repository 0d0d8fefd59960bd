/*
 * Exercises the app's content provider through the application ContentResolver. It covers seeding
 * of the bundled themes, which paths accept which operations, and getType. column() is the shared
 * read helper: it queries one path, orders by _id and collects one column as strings, so tests can
 * compare whole ordered lists.
 */
package com.tornelor.android.themewidget.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tornelor.android.themewidget.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        return Uri.parse("content://com.tornelor.android.themewidget.aswidget/" + path);
    }

    private List<String> column(String path, String column, String selection, String arg) {
        // A null arg passes no selection arguments. Sorting by _id keeps rows in insertion order.
        Cursor c = resolver.query(uri(path), null, selection, arg == null ? null : new String[] { arg }, "_id");
        List<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        c.close();
        return values;
    }

    @Test
    public void firstQueriesSeedTheFourBundledThemesOnce() {
        // The control path holds no rows before anything else has been read.
        assertEquals(0, column("control", "_id", null, null).size());
        // The second pass must see the same four rows, not eight, so seeding happens only once.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(Arrays.asList("dressapps", "dressapps_data1", "dressapps_data2", "dressapps_data3"),
                    column("theme", "ref_value", null, null));
            assertEquals(Arrays.asList("Standard", "Green", "Orange", "Purple"),
                    column("theme", "title", null, null));
            assertEquals(Arrays.asList("dressapps", "dressapps_data1", "dressapps_data2", "dressapps_data3"),
                    column("search", "ref_value", null, null));
            assertEquals(4, column("widget", "_id", null, null).size());
            assertEquals(4, column("widget_batch_data_info", "_id", null, null).size());
        }
        // Picks the theme row whose create_time is 1. Its preview blob must decode as an image,
        // not merely be present.
        Cursor c = resolver.query(uri("theme"), Constants.COLUMN_THEME, "create_time = 1", null, null);
        c.moveToFirst();
        byte[] preview = c.getBlob(c.getColumnIndex("preview_data"));
        c.close();
        assertNotNull(BitmapFactory.decodeByteArray(preview, 0, preview.length));
        c = resolver.query(uri("widget_batch_data_info"), null, null, null, null);
        c.moveToFirst();
        // In the first badge row, tap_batch_default is stored as NULL while new_batch_icon_press
        // holds a blob.
        assertEquals(true, c.isNull(c.getColumnIndex("tap_batch_default")));
        assertNotNull(c.getBlob(c.getColumnIndex("new_batch_icon_press")));
        c.close();
    }

    @Test
    public void setupPathsAndHistoryTakeInsertUpdateQuery() {
        // Pairs a path with a column it writes. Each value is inserted as "a", updated from "a" to
        // "b", and must read back as exactly ["b"], so the update replaced the row instead of
        // adding one.
        String[][] rows = { { "control", "provider_name_set" }, { "setup_widget", "provider_name" },
                { "setup_search", "provider_name" }, { "setup_widget_batch_data_info", "provider_name" },
                { "history", "search_word" } };
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(row[1], "a");
            resolver.insert(uri(row[0]), values);
            values.put(row[1], "b");
            resolver.update(uri(row[0]), values, row[1] + " = ?", new String[] { "a" });
            assertEquals(row[0], Arrays.asList("b"), column(row[0], row[1], null, null));
        }
        // history also accepts delete; removing "b" empties it.
        resolver.delete(uri("history"), "search_word = ?", new String[] { "b" });
        assertEquals(0, column("history", "_id", null, null).size());

        // Every listed path, including the empty root path, reports the same type, "aswidget".
        for (String path : new String[] { "", "theme", "widget", "search", "control", "setup_widget",
                "setup_search", "history", "batch_controller", "widget_batch_data_info",
                "setup_widget_batch_data_info" }) {
            assertEquals(path, "aswidget", resolver.getType(uri(path)));
        }
    }

    @Test
    public void everyOtherUseOfAPathThrows() {
        final ContentValues values = new ContentValues();
        values.put("batch_status", 1);
        // These paths reject query.
        for (final String path : new String[] { "limited_theme", "notice_dressup_time", "" }) {
            expectIllegalArgument(new Runnable() { public void run() { resolver.query(uri(path), null, null, null, null); } });
        }
        // These paths reject insert and update; notice_dressup_time also rejects query, above.
        for (final String path : new String[] { "theme", "widget", "search", "batch_controller",
                "widget_batch_data_info", "notice_dressup_time", "review_status" }) {
            expectIllegalArgument(new Runnable() { public void run() { resolver.insert(uri(path), values); } });
            expectIllegalArgument(new Runnable() { public void run() { resolver.update(uri(path), values, null, null); } });
        }
        // These paths reject delete, including the control and setup paths that accept insert and
        // update.
        for (final String path : new String[] { "control", "setup_widget", "setup_search",
                "setup_widget_batch_data_info", "theme", "batch_controller" }) {
            expectIllegalArgument(new Runnable() { public void run() { resolver.delete(uri(path), null, null); } });
        }
    }

    /**
     * Only IllegalArgumentException counts as success. fail's AssertionError is not caught here,
     * so a call that returns normally fails the test, and any other exception propagates.
     */
    private static void expectIllegalArgument(Runnable call) {
        try {
            call.run();
            fail("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }
}
