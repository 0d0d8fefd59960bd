package com.tornelor.android.themewidget.widget;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.model.ThemeRegister;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.ThemeTagBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** Steps the widget tests share: widgets, theme registration, service commands and widget views. */
final class WidgetTestSupport {

    /** This app's own theme provider, as AsUtils.setIntentData passes it on. */
    static final String BASE = "com.tornelor.android.themewidget.aswidget/";

    private WidgetTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app());
    }

    /** Places a widget; the update AsWidgetProvider starts for it runs before any theme is set. */
    static int addWidget() throws InterruptedException {
        int id = shadowOf(manager()).createWidget(AsWidgetProvider.class, R.layout.search_widget);
        run(nextCommand());
        return id;
    }

    /** Registers bundled theme {@code column} for the widget as ThemeRegistrationLoader does. */
    static String register(int widgetId, int column) throws Exception {
        ThemeInfo theme = new ThemeInfoFetcher(app()).findThemeInfo(BASE, column, false);
        String tag = ThemeTagBuilder.create(BASE, theme.column, theme.ref, false);
        new ThemeRegister(app(), BASE, widgetId)
                .setUp(tag, theme.provider, String.valueOf(theme.column), false);
        return tag;
    }

    static Intent command(String action, int widgetId) {
        return new Intent(app(), AsWidgetService.class).setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    static Intent nextCommand() {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull(intent);
        return intent;
    }

    /** Runs one command in the service, waits for a thread it started, then idles the main looper. */
    static void run(Intent intent) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildService(AsWidgetService.class, intent).create().startCommand(0, 1);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ImageView image(int widgetId, int viewId) {
        return (ImageView) shadowOf(manager()).getViewFor(widgetId).findViewById(viewId);
    }

    static Bitmap shown(int widgetId, int viewId) {
        return ((BitmapDrawable) image(widgetId, viewId).getDrawable()).getBitmap();
    }

    /** The bitmap the service makes of stored image bytes at the given size in dp. */
    static Bitmap scaled(byte[] png, int width, int height) {
        return AsUtils.createScale(app(), BitmapFactory.decodeByteArray(png, 0, png.length),
                width, height);
    }

    static int status() {
        return AsDbAccess.getBatchController(app()).mBatchStatus;
    }
}
