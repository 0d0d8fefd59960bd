/*
 * Tests AsDbAccess's read and update helpers against the app's real database. The focus is which
 * input values count as not set and leave a stored field as it is. Each test writes through
 * AsDbAccess and reads back through it. shareAgo opens the database through AsDbHelper to backdate
 * timestamps.
 */
package com.tornelor.android.themewidget.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AsDbAccessTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * All five fields are compared as one list, so a failure shows every field at once. The ints
     * box to Integer and compare equal to the stored values.
     */
    private static void assertController(TableBatchController c, int status, int statusTime,
            int serverTime, String registerTime, String packageName) {
        assertEquals(Arrays.asList(status, statusTime, serverTime, registerTime, packageName),
                Arrays.<Object>asList(c.mBatchStatus, c.mBatchStatusUpdateTime, c.mServerUpdateTime,
                        c.mServerRegisterTime, c.mNewPackageName));
    }

    @Test
    public void batchControllerUpdatesOnlyTheFieldsThatAreSet() {
        AsDbAccess.updateBatchController(context, new TableBatchController(1, 10, 0, "", ""));
        assertController(AsDbAccess.getBatchController(context), 1, 10, 0, "", "");

        AsDbAccess.updateBatchController(context, new TableBatchController(2, 20, 500, "2014", "com.example.new"));
        // The third write changes status to 0 and status time to 30, but keeps server time 500,
        // "2014" and the package name. So a zero server time and empty strings are skipped, while
        // a zero status is written.
        AsDbAccess.updateBatchController(context, new TableBatchController(0, 30, 0, "", ""));
        assertController(AsDbAccess.getBatchController(context), 0, 30, 500, "2014", "com.example.new");
    }

    @Test
    public void batchControllerStartsWithDefaultsOnFirstRead() {
        // Reading before any write yields zeros and empty strings, not null.
        assertController(AsDbAccess.getBatchController(context), 0, 0, 0, "", "");
        AsDbAccess.updateBatchController(context, new TableBatchController(2, 5, 0, "", "com.example.new"));
        assertController(AsDbAccess.getBatchController(context), 2, 5, 0, "", "com.example.new");
    }

    @Test
    public void reviewStatusTreatsMinusOneAndEmptyAsNotSet() {
        assertNull(AsDbAccess.getReviewStatus(context, "com.example"));
        // -1 means leave as is. The first call sets the change count to 1. The second sets the
        // status to LATER without touching the count.
        AsDbAccess.updateReviewStatus(context, new TableReviewStatus("com.example", 1, -1));
        AsDbAccess.updateReviewStatus(context, new TableReviewStatus("com.example", -1, Constants.REVIEW_STATUS_LATER));
        TableReviewStatus review = AsDbAccess.getReviewStatus(context, "com.example");
        assertEquals(1, review.mChangeCount);
        assertEquals(Constants.REVIEW_STATUS_LATER, review.mStatus);

        // A count of 4 replaces 1, while a status of -1 keeps LATER.
        AsDbAccess.updateReviewStatus(context, new TableReviewStatus("com.example", 4, -1));
        review = AsDbAccess.getReviewStatus(context, "com.example");
        assertEquals(4, review.mChangeCount);
        assertEquals(Constants.REVIEW_STATUS_LATER, review.mStatus);

        // An empty package name reads back as null, and the write leaves com.example's row
        // unchanged.
        AsDbAccess.updateReviewStatus(context, new TableReviewStatus("", 9, Constants.REVIEW_STATUS_NEVER));
        assertNull(AsDbAccess.getReviewStatus(context, ""));
        assertEquals(4, AsDbAccess.getReviewStatus(context, "com.example").mChangeCount);
    }

    /** AsUtils reads the host clock, so the share time is moved back instead of waiting. */
    private void shareAgo(int seconds) {
        SQLiteDatabase db = new AsDbHelper(context).getWritableDatabase();
        // Bind args set share_time on every row to now minus the given seconds.
        db.execSQL("UPDATE tbl_limited_app_time SET share_time = ?",
                new Object[] { AsUtils.getCurrentTimeSec() - seconds });
        db.close();
    }

    @Test
    public void limitedAppIsLimitedOnlyAfterSixtySeconds() {
        assertFalse(AsDbAccess.getLimitedAppStatus(context, "com.example"));
        // With no entries, the list helper returns null rather than an empty list.
        assertNull(AsDbAccess.getLimitedAppList(context));

        AsDbAccess.addLimitedApp(context, "com.example");
        assertFalse(AsDbAccess.getLimitedAppStatus(context, "com.example"));
        // 55 seconds old is not yet limited and 65 seconds old is, so the threshold lies between
        // them.
        shareAgo(55);
        assertFalse(AsDbAccess.getLimitedAppStatus(context, "com.example"));
        shareAgo(65);
        assertTrue(AsDbAccess.getLimitedAppStatus(context, "com.example"));

        // Adding it again does not restart the window.
        AsDbAccess.addLimitedApp(context, "com.example");
        assertTrue(AsDbAccess.getLimitedAppStatus(context, "com.example"));
        // The list holds one entry, so adding the same package again did not duplicate it.
        assertFalse(AsDbAccess.getLimitedAppStatus(context, "com.example.other"));
        assertEquals(Arrays.asList("com.example"), AsDbAccess.getLimitedAppList(context));
    }

    @Test
    public void noticeAndSearchTimesShareOneRow() {
        assertEquals(0, AsDbAccess.getNoticeDAU(context));
        // Updating only the search time leaves the notice time at 0.
        AsDbAccess.updateSearchDAU(context, 500);
        assertEquals(0, AsDbAccess.getNoticeDAU(context));
        AsDbAccess.updateNoticeDAU(context, 700);
        AsDbAccess.updateSearchDAU(context, 900);
        assertEquals(700, AsDbAccess.getNoticeDAU(context));
        assertEquals(900, AsDbAccess.getSearchDAU(context));

        SQLiteDatabase db = new AsDbHelper(context).getReadableDatabase();
        // "1=1" counts every row; after both updates a single row holds the notice and search
        // times.
        assertEquals(1, AsDbAccess.queryCount(db, "tbl_notice_active_user_time", "1=1", null));
        db.close();
    }
}
