/*
 * Runs ThemeSettingActivity under Robolectric. Its pager lists installed theme apps, with this app
 * after any others, and ends with a page that loads the design site. Helpers open the screen for a
 * widget id and poll with waitUntil for loaders that finish later. They then act through list
 * clicks and dialog buttons. A confirmed theme starts ThemeRegistrationActivity for a result, and
 * the tests feed that result back. They check the finishing, the widget drawing, the review
 * prompt, and the locking and sharing of limited themes. The preview cache is a singleton, so it
 * is emptied before each test.
 */
package com.tornelor.android.themewidget;

import static com.tornelor.android.themewidget.ThemeTestSupport.THEME_APP;
import static com.tornelor.android.themewidget.ThemeTestSupport.installThemeApp;
import static com.tornelor.android.themewidget.ThemeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.AsDbHelper;
import com.tornelor.android.themewidget.database.TableReviewStatus;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.util.PreviewImageCache;
import com.tornelor.android.themewidget.widget.AsWidgetProvider;
import com.tornelor.android.themewidget.widget.AsWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ThemeTestSupport.DeviceGetType.class, ThemeTestSupport.DevicePendingResult.class})
public class ThemeSettingActivityTest {
    private static final String OWN = "com.tornelor.android.themewidget";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearPreviewCache() {
        // The cache is process-wide, so bitmaps from one test would otherwise still be there in
        // the next.
        PreviewImageCache.getInstance().removeAll();
    }

    private static ThemeSettingActivity start(int widgetId) {
        return setUp(widgetId).get();
    }

    // Returns the controller, not the activity, so a test can recreate the screen. It waits until
    // the pager has an adapter.
    private static ActivityController<ThemeSettingActivity> setUp(int widgetId) {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<ThemeSettingActivity> controller =
                Robolectric.buildActivity(ThemeSettingActivity.class, configure).setup();
        waitUntil(() -> pager(controller.get()).getAdapter() != null);
        return controller;
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.theme_setting_pager);
    }

    /** The list of a page once its themes are loaded. */
    private static ListView page(ThemeSettingActivity activity, int position) {
        pager(activity).setCurrentItem(position);
        // The tag FragmentPagerAdapter gives the fragment at this position.
        String tag = "android:switcher:" + R.id.theme_setting_pager + ":" + position;
        waitUntil(() -> {
            ListFragment page = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Row 0 is a plain text row, and theme rows start at 1. The wait lasts until at least
            // one theme row is laid out.
            return page != null && page.getListAdapter() != null && page.getListView().getChildCount() > 1;
        });
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
    }

    private static Dialog tap(ListView list, int position) {
        // Clicks with the row's view, position and id, as a real tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the theme at the given row of the page and confirms it; gives the registration request. */
    private static IntentForResult choose(ThemeSettingActivity activity, int page, int row) {
        Dialog confirm = tap(page(activity, page), row);
        ImageView preview = (ImageView) confirm.findViewById(R.id.dialog_theme_setting_confirm_image);
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    // Counts the matching rows at a path of this app's provider. The cursor is closed in finally.
    private int count(String path, String selection, String... args) {
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + OWN + ".aswidget/" + path),
                null, selection, args, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void listsThemeAppsThisAppLastWithPreviewsLoadedAndCached() {
        // With the theme app installed there are three pages: its themes, this app's themes, and
        // the design page.
        installThemeApp();
        ThemeSettingActivity activity = start(7);
        assertEquals(3, pager(activity).getAdapter().getCount());

        ListView other = page(activity, 0);
        assertEquals("Theme 1", ((TextView) other.getChildAt(0)).getText().toString());

        ListView own = page(activity, 1);
        assertEquals("Standard", ((TextView) own.getChildAt(0)).getText().toString());
        // Five rows: the text row plus four themes.
        assertEquals(5, own.getCount());
        // Previews load later; this waits until the cache holds one for each theme in rows 1 to 4.
        waitUntil(() -> {
            for (int row = 1; row <= 4; row++) {
                ThemeInfo theme = (ThemeInfo) own.getItemAtPosition(row);
                if (PreviewImageCache.getInstance().get(theme.packageName, theme.uri, theme.column) == null) {
                    return false;
                }
            }
            return true;
        });
        ThemeInfo second = (ThemeInfo) own.getItemAtPosition(2);
        assertEquals(OWN, second.packageName);
        ImageView image = (ImageView) own.getChildAt(2).findViewById(R.id.installed_theme_item_widget_image_view);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The row shows the very Bitmap object held in the cache.
        assertSame(PreviewImageCache.getInstance().get(OWN, second.uri, second.column), shown);
        // A loader that hands its result on again (as after a rotation) puts the same bitmap.
        PreviewImageCache.getInstance().put(OWN, second.uri, second.column, shown);
        assertFalse(shown.isRecycled());
    }

    @Test
    public void confirmedThemeIsRegisteredAndTheWidgetDrawn() {
        app.getSharedPreferences("theme_widget", Context.MODE_PRIVATE).edit().putBoolean("first_boot", true).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A widget created in the shadow manager, so the service can later draw it.
        int widget = widgets.createWidget(AsWidgetProvider.class, R.layout.search_widget);
        ThemeSettingActivity activity = start(widget);
        // With no other app installed, page 0 is this app. Row 2 is bundled theme 2, data1, which
        // gives the ref dressapps_data1 in the tag.
        IntentForResult request = choose(activity, 0, 2);
        assertEquals(ThemeRegistrationActivity.class.getName(), request.intent.getComponent().getClassName());
        String tag = OWN + ".aswidget/:2:dressapps_data1:false";
        assertEquals(tag, request.intent.getStringExtra("tap_tag"));

        ThemeRegistrationActivity registration = Robolectric.buildActivity(
                ThemeRegistrationActivity.class, request.intent).setup().get();
        waitUntil(registration::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        Intent result = shadowOf(registration).getResultIntent();
        assertEquals(widget, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Registration wrote exactly one row for this tag in each of the four tables.
        assertEquals(1, count("control", "widget_id = ? AND provider_name_set = ?", String.valueOf(widget), tag));
        assertEquals(1, count("setup_widget", "provider_name = ?", tag));
        assertEquals(1, count("setup_search", "provider_name = ?", tag));
        assertEquals(1, count("setup_widget_batch_data_info", "provider_name = ?", tag));

        // Passing the OK result back finishes the screen and starts services.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        // Skips widget-update starts until the AsWidgetService start comes up.
        while (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(service.getAction())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(AsWidgetService.class.getName(), service.getComponent().getClassName());
        // Running its command draws the widget, with the batch icon visible and a base image 300
        // pixels wide.
        Robolectric.buildService(AsWidgetService.class, service).create().startCommand(0, 1);
        View drawn = widgets.getViewFor(widget);
        assertEquals(View.VISIBLE, drawn.findViewById(R.id.search_widget_batch_icon_tap).getVisibility());
        assertEquals(300, ((BitmapDrawable) ((ImageView) drawn.findViewById(R.id.search_widget_base_layout))
                .getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void canceledRegistrationKeepsTheScreenOpen() {
        ThemeSettingActivity activity = start(7);
        IntentForResult request = choose(activity, 0, 1);
        // A canceled registration leaves the screen open for another choice and starts no service.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void recreatedScreenKeepsTheChosenThemeForTheRegistrationResult() {
        ActivityController<ThemeSettingActivity> controller = setUp(7);
        IntentForResult request = choose(controller.get(), 0, 1);
        // The recreated instance still finishes on OK, so the chosen theme outlives the
        // recreation.
        ThemeSettingActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertEquals(Activity.RESULT_OK, shadowOf(recreated).getResultCode());
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void limitedThemeOfUnsharedAppSharesUpToThreePreviews() throws Exception {
        installThemeApp();
        ThemeSettingActivity activity = start(7);
        ListView list = page(activity, 0);
        // Row 1 has no share icon and row 2 does; the icon marks a limited theme of an app not yet
        // shared.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.installed_theme_item_share_icon_image_view).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.installed_theme_item_share_icon_image_view).getVisibility());

        // Tapping a limited theme opens the share dialog with three previews, not the confirm
        // dialog.
        Dialog share = tap(list, 3);
        assertEquals(3, ((ViewGroup) share.findViewById(R.id.dialog_theme_share_themes_layout)).getChildCount());
        share.findViewById(R.id.dialog_theme_share_close_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Closing shares nothing and records no app.
        assertNull(AsDbAccess.getLimitedAppList(app));

        share = tap(list, 3);
        share.findViewById(R.id.dialog_theme_share_button).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text names the theme and the app it comes from.
        assertEquals(app.getString(R.string.share_message, "Limited 2", THEME_APP), send.getStringExtra(Intent.EXTRA_TEXT));
        // The image stays private to the app; the receiver reads it through the granted content URI.
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, png.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(THEME_APP + ".png", png.getLastPathSegment());
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(png)));
        // After the send, the app is recorded as shared.
        assertEquals(Arrays.asList(THEME_APP), AsDbAccess.getLimitedAppList(app));
    }

    @Test
    public void sharedAppUnlocksItsLimitedThemesAfterAMinute() {
        installThemeApp();
        ContentValues shared = new ContentValues();
        shared.put("package_name", THEME_APP);
        // A share time 61 seconds ago, in Unix seconds, just past the one-minute wait.
        shared.put("share_time", System.currentTimeMillis() / 1000 - 61);
        // Writes the row straight into the table, as a past share would have left it.
        SQLiteDatabase db = new AsDbHelper(app).getWritableDatabase();
        db.insert("tbl_limited_app_time", null, shared);
        db.close();
        ThemeSettingActivity activity = start(7);
        ListView list = page(activity, 0);
        // Past the minute, row 2 loses its share icon, and a tap opens the confirm dialog.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.installed_theme_item_share_icon_image_view).getVisibility());
        assertNotNull(tap(list, 2).findViewById(R.id.dialog_theme_setting_confirm_image));
    }

    @Test
    public void everyThirdApplicationAsksForAReviewAndThenFinishes() {
        // A stored count of 2 makes this registration the third, so it asks for a review.
        AsDbAccess.updateReviewStatus(app, new TableReviewStatus(OWN, 2, 0));
        ThemeSettingActivity activity = start(7);
        IntentForResult request = choose(activity, 0, 1);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        // The OK result does not finish the screen at once; the review dialog comes first.
        assertFalse(activity.isFinishing());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.review_dialog_sure) != null);
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) review.findViewById(R.id.review_dialog_preview)).getDrawable() instanceof BitmapDrawable);

        // "Sure" opens the store page, and afterwards the count is 3 and the status is 1.
        review.findViewById(R.id.review_dialog_sure).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Uri.parse("market://details?id=" + OWN), shadowOf(activity).getNextStartedActivity().getData());
        TableReviewStatus status = AsDbAccess.getReviewStatus(app, OWN);
        assertEquals(3, status.mChangeCount);
        assertEquals(1, status.mStatus);
    }

    @Test
    public void moreThemesPageLoadsTheDesignPageOnlineAndShowsAnErrorOffline() {
        installThemeApp();
        ThemeSettingActivity activity = start(7);
        WebView web = designPage(activity);
        assertEquals(app.getString(R.string.design_url), shadowOf(web).getLastLoadedUrl());
        // Installed apps are sent as one comma-separated header, the theme app first and this app
        // last.
        assertEquals(THEME_APP + "," + OWN, shadowOf(web).getLastAdditionalHttpHeaders().get("installed_app"));
        assertEquals("dressapps", shadowOf(web).getLastAdditionalHttpHeaders().get("ref"));

        // A null active network counts as offline. A fresh screen then loads nothing, hides the
        // web view and loading image, and shows the error image.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        web = designPage(start(7));
        assertNull(shadowOf(web).getLastLoadedUrl());
        View root = (View) web.getParent();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.theme_network_error_image_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.theme_loading_image_view).getVisibility());
    }

    private static WebView designPage(ThemeSettingActivity activity) {
        // The design page is the third page, at position 2.
        pager(activity).setCurrentItem(2);
        waitUntil(() -> activity.findViewById(R.id.theme_web_view) != null);
        return (WebView) activity.findViewById(R.id.theme_web_view);
    }
}
