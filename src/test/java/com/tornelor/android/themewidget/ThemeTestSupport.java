/*
 * Gives the theme tests Robolectric shadows and helpers so the test environment behaves like a
 * device where they need it. Two shadows replace ContentResolver.getType and
 * Activity.createPendingResult, and take effect only in tests that list them in their Robolectric
 * config. ThemeAppProvider answers queries with generated rows. installThemeApp registers both
 * that provider and a matching package, so a second theme app is visible. waitUntil pumps the main
 * looper while loader threads finish.
 */
package com.tornelor.android.themewidget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the theme tests: the device's getType, a second theme app, and waiting for loaders. */
public class ThemeTestSupport {
    /**
     * Used both as the installed package name and as the prefix of the provider authority, so the
     * package and its provider line up.
     */
    static final String THEME_APP = "com.example.themeapp";

    /** A device's ContentResolver.getType returns null when the provider throws; Robolectric rethrows. */
    @Implements(ContentResolver.class)
    public static class DeviceGetType extends ShadowContentResolver {
        @Implementation
        @Override
        protected String getType(Uri uri) {
            // Only IllegalArgumentException becomes null; any other exception from the provider
            // still propagates to the caller.
            try {
                return super.getType(uri);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    /**
     * A device's Activity.createPendingResult gives a PendingIntent whose send(code) reaches
     * onActivityResult with that code; Robolectric gives null.
     */
    @Implements(Activity.class)
    public static class DevicePendingResult extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected PendingIntent createPendingResult(final int requestCode, Intent data, int flags) {
            // The action holds the request code and the activity's identity hash, so different
            // request codes and different activities get different broadcast actions.
            String action = "pending_result_" + requestCode + "_" + System.identityHashCode(activity);
            activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getResultCode is the code passed to PendingIntent.send(code), so
                    // onActivityResult sees that code together with the delivered intent.
                    callOnActivityResult(requestCode, getResultCode(), intent);
                }
            }, new IntentFilter(action));
            // The caller's intent is copied before its action is set. FLAG_IMMUTABLE is added
            // because newer platform versions require a mutability flag on every PendingIntent.
            return PendingIntent.getBroadcast(activity, requestCode, new Intent(data).setAction(action),
                    flags | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /** Stand-in for another installed theme app's provider: one theme and four limited ones. */
    public static class ThemeAppProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI gets the same type, whatever its path.
            return "aswidget";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Path "/limited_theme" yields ids 1 to 4 titled "Limited n". Any other path yields
            // only id 1, titled "Theme 1".
            boolean limited = uri.getPath().equals("/limited_theme");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= (limited ? 4 : 1); id++) {
                // With selection args, only the row whose id equals args[0] is kept, and the
                // selection string is ignored. For example, {"3"} on limited_theme returns row 3
                // alone, and on any other path it returns no rows.
                if (args != null && !args[0].equals(String.valueOf(id))) {
                    continue;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                // Columns are filled by name. _id and create_time get the id, title gets the
                // label, preview_data gets a 240x60 PNG, and any other column gets its name plus
                // the id, such as "ref_value2" for row 2.
                for (String column : projection) {
                    row.add(column.equals("_id") || column.equals("create_time") ? id
                            : column.equals("title") ? (limited ? "Limited " : "Theme ") + id
                            : column.equals("preview_data") ? png(240, 60)
                            : column + id);
                }
            }
            return cursor;
        }

        /**
         * Writes are accepted but change nothing: insert gives no URI, and delete and update
         * report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The package goes into the shadow PackageManager, and the provider is attached under
     * THEME_APP + ".aswidget".
     */
    static void installThemeApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_APP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(ThemeAppProvider.class, THEME_APP + ".aswidget");
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses a blank ARGB_8888 bitmap to PNG, a lossless format that ignores the quality
        // argument. The bytes decode again with BitmapFactory.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Loaders run on real threads and deliver on the main looper; runs the looper until done. */
    static void waitUntil(BooleanSupplier done) {
        // Runs at most 1000 rounds of 10 ms real sleep plus 20 ms of idling on the main looper.
        // The sleep lets the loader thread work, and idleFor delivers whatever it posted. The
        // final assert checks once more, so a condition met in the last round still passes.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
