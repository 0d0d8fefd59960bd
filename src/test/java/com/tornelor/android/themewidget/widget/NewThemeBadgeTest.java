/*
 * Tests the widget update's new-theme check against a local ThemeWidgetServer, whose /new_widget
 * request count shows whether an update asked. A fresh server is started before each test and
 * stopped after it. Each test places widgets, registers bundled themes and may preset the batch
 * control row. It then runs update commands straight in AsWidgetService and reads back the stored
 * control row and the NEW badge's visibility on the drawn widget.
 */
package com.tornelor.android.themewidget.widget;

import static com.tornelor.android.themewidget.widget.WidgetTestSupport.addWidget;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.app;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.command;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.image;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.register;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.run;
import static com.tornelor.android.themewidget.widget.WidgetTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableBatchController;
import com.tornelor.android.themewidget.util.AsUtils;

import localserver.ThemeWidgetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The update that asks the new-theme server (the local stub) and the NEW badge it leads to. */
@RunWith(RobolectricTestRunner.class)
public class NewThemeBadgeTest {

    /** The newest entry of stubs/data/new_themes.txt. */
    private static final String NEWEST_TIME = "2026-12-10 12:00:00";
    /**
     * Package of that same entry; the second test installs it so the newest theme counts as
     * installed.
     */
    private static final String NEWEST_PACKAGE = "com.tornelor.android.themewidget.theme.winter";

    /**
     * One test replaces this mid-test, so stopServer stops whichever server is current, and every
     * test starts counting from zero.
     */
    private ThemeWidgetServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = start(new File("stubs/data/new_themes.txt"));
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Binds the loopback address on port 80, so the previous server must be stopped first; only
     * the theme list differs between callers.
     */
    private static ThemeWidgetServer start(File themes) throws Exception {
        ThemeWidgetServer server = new ThemeWidgetServer(80,
                new File("stubs/data/suggest_words.txt"), themes);
        server.start();
        return server;
    }

    /**
     * run waits for the thread the service starts, so the server request and the database writes
     * are done before the assertions read them.
     */
    private static void update(int widgetId) throws InterruptedException {
        run(command(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widgetId));
    }

    /**
     * The third argument is read back as mServerUpdateTime and the fourth as mServerRegisterTime;
     * the second is the current time in seconds.
     */
    private static void storeController(int status, int serverUpdateTime, String registerTime) {
        AsDbAccess.updateBatchController(app(), new TableBatchController(status,
                AsUtils.getCurrentTimeSec(), serverUpdateTime, registerTime, ""));
    }

    private static int newBadge(int widgetId) {
        return image(widgetId, R.id.search_widget_batch_icon_new).getVisibility();
    }

    @Test
    public void updateAsksTheServerAndShowsANotInstalledThemeOnEveryWidget() throws Exception {
        int first = addWidget();
        register(first, 2);
        int second = addWidget();
        register(second, 3);

        update(first);
        assertEquals(1, mServer.getNewWidgetRequestCount());
        TableBatchController controller = AsDbAccess.getBatchController(app());
        assertEquals(2, controller.mBatchStatus);
        assertEquals(NEWEST_TIME, controller.mServerRegisterTime);
        assertEquals(NEWEST_PACKAGE, controller.mNewPackageName);
        assertEquals(View.VISIBLE, newBadge(first));
        assertEquals(View.VISIBLE, newBadge(second));
    }

    @Test
    public void anInstalledNewThemeStoresStatus0AndShowsNoBadge() throws Exception {
        PackageInfo theme = new PackageInfo();
        theme.packageName = NEWEST_PACKAGE;
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = NEWEST_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(theme);
        int id = addWidget();
        register(id, 2);

        update(id);
        assertEquals(1, mServer.getNewWidgetRequestCount());
        TableBatchController controller = AsDbAccess.getBatchController(app());
        assertEquals(0, controller.mBatchStatus);
        assertEquals(NEWEST_TIME, controller.mServerRegisterTime);
        assertEquals(View.GONE, newBadge(id));
    }

    @Test
    public void theSameRegisterTimeOrNoAnswerChangesNothing() throws Exception {
        int id = addWidget();
        register(id, 2);
        // The stored register time equals the newest entry and server time 1 lies far in the past,
        // so the update asks but finds nothing new.
        storeController(0, 1, NEWEST_TIME);
        update(id);
        assertEquals(1, mServer.getNewWidgetRequestCount());

        // An empty theme list makes the stub answer 404.
        mServer.stop();
        // A file with no lines leaves the theme list empty, so /new_widget finds no newest entry.
        File empty = File.createTempFile("new_themes", ".txt");
        empty.deleteOnExit();
        // The new server counts from zero, so the 1 below counts only the second update's request.
        mServer = start(empty);
        update(id);
        assertEquals(1, mServer.getNewWidgetRequestCount());

        TableBatchController controller = AsDbAccess.getBatchController(app());
        assertEquals(0, controller.mBatchStatus);
        // The server update time stays 1 after both answers, which is why the second update asked
        // again.
        assertEquals(1, controller.mServerUpdateTime);
        assertEquals(View.GONE, newBadge(id));
    }

    @Test
    public void onlyAnUpdateAtStatus0From85500sAfterTheServerTimeAsks() throws Exception {
        int id = addWidget();
        register(id, 2);
        int now = AsUtils.getCurrentTimeSec();

        // 85490 s is 10 s short of 85500 s, so this update doesn't ask.
        storeController(0, now - 85490, "");
        update(id);
        // Old enough, but status 1 keeps the update from asking.
        storeController(1, now - 90000, "");
        update(id);
        storeController(0, now - 90000, "");
        // Status 0 and old enough, but a base tap isn't an update and doesn't ask.
        run(command("com.tornelor.android.themewidget.widget.AsWidgetProvider"
                + ".ACTION_SEARCH_WIDGET_BASE", id));
        assertEquals(0, mServer.getNewWidgetRequestCount());

        // Exactly 85500 s at status 0 is enough, and as the newest theme isn't installed the
        // status becomes 2.
        storeController(0, now - 85500, "");
        update(id);
        assertEquals(1, mServer.getNewWidgetRequestCount());
        assertEquals(2, status());
    }
}
