package com.tornelor.android.themewidget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;

import com.tornelor.android.themewidget.database.TableSearchHistory;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.SearchHistoryService;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.model.ThemeRegister;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.ThemeTagBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Widgets with themes registered by the real ThemeRegister, and the search screen they open. */
final class SearchTestSupport {
    /** This app's own provider, which serves the bundled themes. */
    static final String BASE = "com.tornelor.android.themewidget.aswidget/";
    /** Bundled theme 2 is "data1" (ref dressapps_data1, data_1_* images). */
    static final int DATA1_THEME = 2;

    private SearchTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int sLastWidgetId = 40;

    /**
     * Registers bundled theme {@code column} for a new widget id as ThemeRegistrationLoader does;
     * the tag names {@code tagProvider} as the theme's provider.
     */
    static int widgetWithTheme(int column, String tagProvider) throws Exception {
        int id = ++sLastWidgetId;
        ThemeInfo theme = new ThemeInfoFetcher(app()).findThemeInfo(BASE, column, false);
        new ThemeRegister(app(), BASE, id).setUp(
                ThemeTagBuilder.create(tagProvider, theme.column, theme.ref, theme.limited),
                theme.provider, String.valueOf(theme.column), theme.limited);
        return id;
    }

    /** The intent AsWidgetService.startActivity sends on a tap of the widget. */
    static Intent widgetTap(int widgetId, String searchType) {
        return new Intent(app(), AsBridgeActivity.class).putExtra("SearchType", searchType)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Opens the search screen as a tap on the widget's search box does, through the bridge. */
    static ActivityController<AsSearchActivity> open(int widgetId) {
        Robolectric.buildActivity(AsBridgeActivity.class, widgetTap(widgetId, "search")).setup();
        return Robolectric.buildActivity(AsSearchActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
    }

    /** Saves words for the widget through the provider, a minute ago and one second apart. */
    static void seedHistory(int widgetId, String... words) {
        int time = AsUtils.getCurrentTimeSec() - 60;
        for (String word : words) {
            ContentValues values = new ContentValues();
            values.put("widget_id", widgetId);
            values.put("search_word", word);
            values.put("date_time", time++);
            app().getContentResolver().insert(Uri.parse("content://" + BASE + "history"), values);
        }
    }

    /** Types the word and presses the search button; returns the URL the browser got, or null. */
    static String search(AsSearchActivity activity, String word) {
        shadowOf(app()).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.search_screen_editText)).setText(word);
        activity.findViewById(R.id.search_screen_btn).performClick();
        return browserUrl();
    }

    static String browserUrl() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next.getDataString() : null;
    }

    /** The widget's saved words, newest first, as the search screen reads them. */
    static List<String> words(int widgetId, int limit) {
        List<String> words = new ArrayList<String>();
        for (TableSearchHistory row
                : SearchHistoryService.fetchSearchHistories(app(), BASE, widgetId, limit)) {
            words.add(row.searchWord);
        }
        return words;
    }

    static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    /** Waits for the suggest client's thread to hand its answer to the main looper. */
    static void awaitItems(Adapter adapter) throws InterruptedException {
        for (int i = 0; i < 250 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (adapter.getCount() == 0) {
            fail("no suggestions arrived");
        }
    }
}
