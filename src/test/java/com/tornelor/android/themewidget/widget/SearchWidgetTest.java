/*
 * Drives the search widget in Robolectric. Widgets are placed and themed through
 * WidgetTestSupport. Provider broadcasts and taps on the views inflated from the widget's
 * RemoteViews start commands, which the tests then run in AsWidgetService. Results are read back
 * from the drawn images, the captured click and activity intents and the database. Drawn images
 * are compared with the stored theme bytes scaled the way the service scales them: 300 by 80 dp
 * for the base and 80 by 80 dp for the tap badge. The two nested shadows record every base image
 * drawn and let the widget's action-only service intents start.
 */
package com.tornelor.android.themewidget.widget;

import static com.tornelor.android.themewidget.widget.WidgetTestSupport.addWidget;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.app;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.command;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.image;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.manager;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.nextCommand;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.register;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.run;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.scaled;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.shown;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.tornelor.android.themewidget.AsBridgeActivity;
import com.tornelor.android.themewidget.AsSearchActivity;
import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableBatchController;
import com.tornelor.android.themewidget.database.TableWidgetDataInfo;
import com.tornelor.android.themewidget.model.SearchHistoryService;
import com.tornelor.android.themewidget.util.AsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SearchWidgetTest.ShadowRecordingAppWidgetManager.class,
        SearchWidgetTest.ShadowPreLollipopContextImpl.class})
public class SearchWidgetTest {

    // Prefix of each click action; ACTION_SEARCH_WIDGET_ and the view's name (BASE, ICON, VOICE,
    // TAP or NEW) follow it.
    private static final String ACTION = "com.tornelor.android.themewidget.widget.AsWidgetProvider.";
    private static final int BASE_VIEW = R.id.search_widget_base_layout;
    private static final int TAP_VIEW = R.id.search_widget_batch_icon_tap;
    private static final int NEW_VIEW = R.id.search_widget_batch_icon_new;

    /** Keeps the base image of every widget update, so a pressed image drawn and replaced shows. */
    @Implements(AppWidgetManager.class)
    public static class ShadowRecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Static so the tests can clear and read it, and synchronized so adds from another thread
         * don't race with the test thread's clear and get.
         */
        static final List<Bitmap> sBases = Collections.synchronizedList(new ArrayList<Bitmap>());

        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // The superclass stores the views first, so shown reads this update's base image
            // rather than the one before it.
            super.updateAppWidget(appWidgetId, views);
            // Entry 0 after a clear is the first image a tap draws, even when a later update puts
            // the default back.
            sBases.add(shown(appWidgetId, BASE_VIEW));
        }
    }

    /**
     * The widget's click intents name only an action, which a device resolves through the
     * manifest for an app targeting API 19. Robolectric refuses every implicit service intent;
     * this refuses it only from API 21 on, as a device does.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowPreLollipopContextImpl extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            // Below API 21 no check runs, so performClick's action-only service intent is started
            // and can be taken by nextCommand.
            if (app().getApplicationInfo().targetSdkVersion >= 21) {
                super.validateServiceIntent(service);
            }
        }
    }

    // A click only starts the service command; nextCommand takes that intent and run executes it
    // in a new AsWidgetService.
    private static void tap(int widgetId, int viewId) throws InterruptedException {
        image(widgetId, viewId).performClick();
        run(nextCommand());
    }

    private static void assertSearchOpened(String searchType, int widgetId) {
        Intent bridge = shadowOf(app()).getNextStartedActivity();
        assertEquals(AsBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        // Creating the bridge activity from the captured intent is what makes it start the search
        // screen checked next.
        Activity activity = Robolectric.buildActivity(AsBridgeActivity.class, bridge).create().get();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(AsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(searchType, search.getStringExtra("SearchType"));
        assertEquals(widgetId, search.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void updateThroughProviderDrawsTheThemeAndSetsTheFiveClickIntents() throws Exception {
        int id = addWidget();
        // Its first update found no control row and left the widget alone.
        assertFalse(image(id, BASE_VIEW).hasOnClickListeners());
        String tag = register(id, 2);

        // This broadcast names no package; the provider answers it by starting an update command
        // for the id, which the test checks before running it.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Idling delivers the broadcast to the provider; without it no service has been started
        // and nextCommand's assertNotNull fails.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = nextCommand();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(id, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        run(update);

        byte[] base = AsDbAccess.getSetupWidgetInfo(app(), tag).mBaseDefalut;
        // The theme's default base image, scaled to 300 by 80 dp as the service does, must be what
        // the base view now shows.
        assertTrue(shown(id, BASE_VIEW).sameAs(scaled(base, 300, 80)));
        int[] views = {BASE_VIEW, R.id.search_widget_icon, R.id.search_widget_mike_image, TAP_VIEW,
                NEW_VIEW};
        String[] actions = {"BASE", "ICON", "VOICE", "TAP", "NEW"};
        // Each view's click must carry its own action and the widget id, and must resolve to
        // AsWidgetService; performClick can start the action-only intent only because of
        // ShadowPreLollipopContextImpl.
        for (int i = 0; i < views.length; i++) {
            image(id, views[i]).performClick();
            Intent click = nextCommand();
            assertEquals(ACTION + "ACTION_SEARCH_WIDGET_" + actions[i], click.getAction());
            assertEquals(id, click.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            assertEquals(AsWidgetService.class.getName(),
                    app().getPackageManager().resolveService(click, 0).serviceInfo.name);
        }
    }

    @Test
    public void baseIconAndMikeTapsShowThePressedImageAndOpenTheSearchScreen() throws Exception {
        int id = addWidget();
        String tag = register(id, 2);
        run(command(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id));
        TableWidgetDataInfo theme = AsDbAccess.getSetupWidgetInfo(app(), tag);

        // The three views whose taps open the search screen, each paired with its pressed image
        // and the SearchType it passes on.
        int[] views = {BASE_VIEW, R.id.search_widget_icon, R.id.search_widget_mike_image};
        byte[][] pressed = {theme.mBasePress, theme.mIconPress, theme.mMikePress};
        String[] types = {"search", "icon", "mike"};
        for (int i = 0; i < views.length; i++) {
            // Cleared before each tap so that entry 0 is that tap's first drawn base image.
            ShadowRecordingAppWidgetManager.sBases.clear();
            tap(id, views[i]);
            // The pressed image is drawn first, and the default base image is back once the
            // command finishes.
            assertTrue(ShadowRecordingAppWidgetManager.sBases.get(0)
                    .sameAs(scaled(pressed[i], 300, 80)));
            assertTrue(shown(id, BASE_VIEW).sameAs(scaled(theme.mBaseDefalut, 300, 80)));
            assertSearchOpened(types[i], id);
        }
    }

    @Test
    public void configureShowsTheTapBadgeOnlyOnTheOnlyWidget() throws Exception {
        int first = addWidget();
        String tag = register(first, 2);
        // A configure on the first widget sets status 1 and shows the theme's tap badge at 80 by
        // 80 dp.
        run(command(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, first));
        assertEquals(1, status());
        assertEquals(View.VISIBLE, image(first, TAP_VIEW).getVisibility());
        byte[] tapIcon = AsDbAccess.getSetupBatchInfo(app(), tag).mTapIconBatch;
        assertTrue(shown(first, TAP_VIEW).sameAs(scaled(tapIcon, 80, 80)));
        byte[] base = AsDbAccess.getSetupWidgetInfo(app(), tag).mBaseDefalut;
        assertTrue(shown(first, BASE_VIEW).sameAs(scaled(base, 300, 80)));

        // A second widget, with theme 3, is configured while two widgets exist; its tap badge
        // stays hidden, though its own base image is drawn.
        int second = addWidget();
        String otherTag = register(second, 3);
        run(command(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, second));
        assertEquals(View.GONE, image(second, TAP_VIEW).getVisibility());
        byte[] otherBase = AsDbAccess.getSetupWidgetInfo(app(), otherTag).mBaseDefalut;
        assertTrue(shown(second, BASE_VIEW).sameAs(scaled(otherBase, 300, 80)));
    }

    @Test
    public void tapAndNewBadgeTapsResetTheStatusAndOpenTheSearchScreen() throws Exception {
        int id = addWidget();
        register(id, 2);
        run(command(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, id));
        tap(id, TAP_VIEW);
        assertEquals(0, status());
        assertEquals(View.GONE, image(id, TAP_VIEW).getVisibility());
        assertSearchOpened("icon_tap", id);

        // At status 2 an update draws the NEW badge.
        int now = AsUtils.getCurrentTimeSec();
        // Status 2 is written straight into the control row, so the update has a NEW badge to draw
        // without a server answer.
        AsDbAccess.updateBatchController(app(), new TableBatchController(2, now, now, "", ""));
        run(command(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id));
        assertEquals(View.VISIBLE, image(id, NEW_VIEW).getVisibility());
        tap(id, NEW_VIEW);
        assertEquals(0, status());
        assertEquals(View.GONE, image(id, NEW_VIEW).getVisibility());
        assertSearchOpened("icon_new", id);
    }

    @Test
    public void deleteRemovesTheWidgetsRowsAndTheLastThemeUsersThemeData() throws Exception {
        int first = addWidget();
        String tag = register(first, 2);
        int second = addWidget();
        register(second, 2);
        // Both widgets use theme 2 and so share one tag, and each gets one search history entry
        // under its own widget id.
        SearchHistoryService.save(app(), WidgetTestSupport.BASE, first, "first");
        SearchHistoryService.save(app(), WidgetTestSupport.BASE, second, "second");
        assertNotNull(AsDbAccess.getSetupBatchInfo(app(), tag));

        // The provider is called directly with the deleted action; it starts a command for the id,
        // which run executes.
        shadowOf(manager()).getAppWidgetProviderFor(first).onReceive(app(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first));
        run(nextCommand());
        assertNull(AsDbAccess.getProviderName(app(), first));
        assertTrue(SearchHistoryService.fetchSearchHistories(app(), WidgetTestSupport.BASE, first, 10)
                .isEmpty());
        assertEquals(1, SearchHistoryService.fetchSearchHistories(app(), WidgetTestSupport.BASE,
                second, 10).size());
        // The second widget still uses the theme, so the setup rows under the shared tag survive
        // the first delete.
        assertNotNull(AsDbAccess.getSetupWidgetInfo(app(), tag));
        assertNotNull(AsDbAccess.getSetupBatchInfo(app(), tag));

        shadowOf(manager()).getAppWidgetProviderFor(second).onReceive(app(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, second));
        run(nextCommand());
        assertNull(AsDbAccess.getProviderName(app(), second));
        // Once the last widget using the tag is deleted, both of its setup rows are removed.
        assertNull(AsDbAccess.getSetupWidgetInfo(app(), tag));
        assertNull(AsDbAccess.getSetupBatchInfo(app(), tag));
    }
}
