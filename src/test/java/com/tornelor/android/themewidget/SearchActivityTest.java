/*
 * Drives AsSearchActivity through its views as a user would and checks the outcome: the browser
 * URL, the stored history, view visibility and images. Each test first creates one or more widgets
 * tied to a theme with the SearchTestSupport helpers, then opens the screen for a widget id. Tests
 * that need suggestions start a local stub server on port 80 and stop it in a finally block.
 * Before every test the rate prompt's static singleton is cleared. The private helpers at the end
 * read history rows, confirm dialogs, tap list rows and compare colours.
 */
package com.tornelor.android.themewidget;

import static com.tornelor.android.themewidget.SearchTestSupport.BASE;
import static com.tornelor.android.themewidget.SearchTestSupport.DATA1_THEME;
import static com.tornelor.android.themewidget.SearchTestSupport.app;
import static com.tornelor.android.themewidget.SearchTestSupport.awaitItems;
import static com.tornelor.android.themewidget.SearchTestSupport.browserUrl;
import static com.tornelor.android.themewidget.SearchTestSupport.items;
import static com.tornelor.android.themewidget.SearchTestSupport.open;
import static com.tornelor.android.themewidget.SearchTestSupport.search;
import static com.tornelor.android.themewidget.SearchTestSupport.seedHistory;
import static com.tornelor.android.themewidget.SearchTestSupport.widgetWithTheme;
import static com.tornelor.android.themewidget.SearchTestSupport.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornelor.android.themewidget.activity.PreferenceActivity;
import com.tornelor.android.themewidget.rate.AppRate;

import localserver.ThemeWidgetServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen's jobs, each through the real activity as a widget tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * This is the default engine's query prefix; every expected URL is this prefix, then the
     * encoded query and a client parameter carrying the ref.
     */
    private static final String GOOGLE = "https://www.google.com/search?q=";

    @Before
    public void noRatePrompt() {
        // The prompt's singleton outlives each test's application and would count every launch.
        ReflectionHelpers.setStaticField(AppRate.class, "sSingleton", null);
    }

    @Test
    public void enterSearchesTheWordWithThemeRefSavesItAndCloses() throws Exception {
        int id = widgetWithTheme(DATA1_THEME, BASE);
        AsSearchActivity activity = open(id).get();
        // A query of spaces and a tab trims to nothing, so nothing is opened and the screen stays.
        assertNull(search(activity, "  \t "));
        assertFalse(activity.isFinishing());

        EditText box = activity.findViewById(R.id.search_screen_editText);
        box.setText("rain & coat");
        // Enter alone triggers the search, with no tap on the search button.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // Spaces encode as + and & as %26, and the theme's ref becomes client=dressapps_data1.
        assertEquals(GOOGLE + "rain+%26+coat&client=dressapps_data1", browserUrl());
        assertTrue(activity.isFinishing());
        // The word is stored under this widget's id only.
        assertEquals(Arrays.asList("rain & coat"), words(id, 10));
    }

    @Test
    public void historyListsNewestFirstAndDeletesEditsOnlyThisWidgetsWords() throws Exception {
        // A second widget with the same theme is used to check that history is kept per widget.
        int other = widgetWithTheme(DATA1_THEME, BASE);
        int id = widgetWithTheme(DATA1_THEME, BASE);
        seedHistory(other, "other");
        seedHistory(id, "w1", "w2", "w3", "w4", "w5", "w6");
        AsSearchActivity activity = open(id).get();
        ExpandableListView list = activity.findViewById(R.id.search_history_list_view);
        ExpandableListAdapter history = list.getExpandableListAdapter();
        // Six words are stored but five are shown, newest first, so w1 is left out. The group
        // starts collapsed.
        assertEquals(Arrays.asList("w6", "w5", "w4", "w3", "w2"), shown(history)); // count 5
        assertFalse(list.isGroupExpanded(0));

        // Deleting w6, once confirmed, lets w1 move into the fifth slot.
        history.getChildView(0, 0, false, null, list)
                .findViewById(R.id.search_history_item_delete_button).performClick();
        confirm();
        assertEquals(Arrays.asList("w5", "w4", "w3", "w2", "w1"), shown(history));

        // Child 1 is now w4. Editing it copies it into the box, which swaps the mic button for the
        // search button.
        history.getChildView(0, 1, false, null, list)
                .findViewById(R.id.search_history_item_edit_button).performClick();
        assertEquals("w4", ((EditText) activity.findViewById(R.id.search_screen_editText))
                .getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_screen_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_screen_mike_btn).getVisibility());

        // Clear-all removes the group entirely once confirmed, while the other widget's word
        // survives.
        history.getGroupView(0, false, null, list)
                .findViewById(R.id.search_history_group_all_clear_button).performClick();
        confirm();
        assertEquals(0, history.getGroupCount());
        assertEquals(Arrays.asList("other"), words(other, 10));
    }

    @Test
    public void emptyBoxShowsOnlyTheMicAndTheClearImageEmptiesATypedBox() throws Exception {
        AsSearchActivity activity = open(widgetWithTheme(DATA1_THEME, BASE)).get();
        EditText box = activity.findViewById(R.id.search_screen_editText);
        ImageView clear = activity.findViewById(R.id.search_edit_delete);
        // The order is search button, mic, clear image; an empty box shows only the mic.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), bar(activity));
        // The word is typed one char at a time, so each append is a separate text change.
        for (char typed : "rain".toCharArray()) {
            box.append(String.valueOf(typed));
        }
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), bar(activity));
        // The clear image must hold a bitmap drawable, not just be visible.
        assertTrue(clear.getDrawable() instanceof BitmapDrawable);

        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), bar(activity));

        // A multi-character append, as a paste gives, toggles the bar the same way.
        box.append("pasted word");
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), bar(activity));
    }

    /** Visibility of the search button, the mic button and the clear-box image. */
    private static List<Integer> bar(Activity activity) {
        return Arrays.asList(activity.findViewById(R.id.search_screen_btn).getVisibility(),
                activity.findViewById(R.id.search_screen_mike_btn).getVisibility(),
                activity.findViewById(R.id.search_edit_delete).getVisibility());
    }

    @Test
    public void hiddenHistoryShowsNoWords() throws Exception {
        int id = widgetWithTheme(DATA1_THEME, BASE);
        seedHistory(id, "w1");
        // The value "hide" is written before the screen opens; the history adapter then has no
        // group at all.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("pref_search_history", "hide").commit();
        ExpandableListView list = open(id).get().findViewById(R.id.search_history_list_view);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void typingShowsStubSuggestionsAndTappingOneSearchesIt() throws Exception {
        int id = widgetWithTheme(DATA1_THEME, BASE);
        // The stub answers suggest requests. It is stopped even when an assertion fails, so port
        // 80 is free for the next test.
        ThemeWidgetServer server = ThemeWidgetServer.startDefault(80);
        try {
            AsSearchActivity activity = open(id).get();
            ((EditText) activity.findViewById(R.id.search_screen_editText)).setText("weather t");
            ListView list = activity.findViewById(R.id.listview);
            // The answer comes back through a background thread and the main-looper handler, so
            // the adapter fills only after awaitItems waits for it.
            awaitItems(list.getAdapter());

            // One setText is one text change, so exactly one request reaches the stub.
            assertEquals(1, server.getSuggestRequestCount());
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(Arrays.asList("weather today", "weather tomorrow"),
                    items(list.getAdapter()));
            // Position 1 is the second suggestion, which is searched with the theme's ref.
            tap(list, 1);
            assertEquals(GOOGLE + "weather+tomorrow&client=dressapps_data1", browserUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void micResultsFillTheListAndTappingOneSearchesIt() throws Exception {
        AsSearchActivity activity = open(widgetWithTheme(DATA1_THEME, BASE)).get();
        // The mic button starts speech recognition for a result.
        activity.findViewById(R.id.search_screen_mike_btn).performClick();
        IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());

        ArrayList<String> heard = new ArrayList<String>(Arrays.asList("rain", "rainbow"));
        // The result is fed back as a device would send it, with RESULT_OK and the heard words in
        // order.
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(heard, items(list.getAdapter()));
        tap(list, 1);
        assertEquals(GOOGLE + "rainbow&client=dressapps_data1", browserUrl());
    }

    @Test
    public void settingsChosenInPreferenceActivityTakeEffectOnReturn() throws Exception {
        int id = widgetWithTheme(DATA1_THEME, BASE);
        seedHistory(id, "w1", "w2", "w3", "w4");
        ActivityController<AsSearchActivity> controller = open(id);
        AsSearchActivity activity = controller.get();
        activity.findViewById(R.id.search_setting_button).performClick();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(104, settings.requestCode);
        // Pausing and stopping mimic the search screen leaving the foreground while the settings
        // are open.
        controller.pause().stop();

        PreferenceActivity screen = Robolectric.buildActivity(PreferenceActivity.class,
                settings.intent).setup().get();
        ListPreference engine = (ListPreference) screen.findPreference("pref_search_engine");
        // The value bing switches the engine; its entry shows as Bing.
        engine.setValue("bing");
        assertEquals("Bing", engine.getEntry());
        ((CheckBoxPreference) screen.findPreference("pref_search_suggestions")).setChecked(false);
        ((ListPreference) screen.findPreference("pref_search_history")).setValue("show_expanded");
        ((ListPreference) screen.findPreference("pref_search_history_count")).setValue("3");

        // A device restarts the stopped activity first, then hands it the result, then resumes it.
        controller.restart();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();

        ExpandableListView list = activity.findViewById(R.id.search_history_list_view);
        // show_expanded opens the group, and a count of 3 keeps the three newest of the four
        // words.
        assertTrue(list.isGroupExpanded(0));
        assertEquals(Arrays.asList("w4", "w3", "w2"), shown(list.getExpandableListAdapter()));
        ThemeWidgetServer server = ThemeWidgetServer.startDefault(80);
        try {
            String url = search(activity, "we");
            // The sleep gives any background request time to reach the stub before the count of
            // zero is checked, since suggestions are now off.
            Thread.sleep(300);
            assertEquals(0, server.getSuggestRequestCount());
            // The other engine carries the ref as form= rather than client=.
            assertEquals("https://www.bing.com/search?q=we&form=dressapps_data1", url);
        } finally {
            server.stop();
        }
    }

    @Test
    public void themeGivesImagesAndRefOrFallsBackToBuiltInOnes() throws Exception {
        // Three sources are compared: a themed widget, a plain start with no widget, and a widget
        // whose provider base names an application that isn't installed.
        int themed = widgetWithTheme(DATA1_THEME, BASE);
        int orphaned = widgetWithTheme(DATA1_THEME, "com.example.removed.theme.aswidget/");
        int themeLogo = pixel(R.drawable.data_1_search_screen_ic_logo);

        AsSearchActivity activity = open(themed).get();
        // The themed widget uses the theme's own logo and ref.
        assertEquals(themeLogo, logo(activity));
        assertEquals(GOOGLE + "x&client=dressapps_data1", search(activity, "x"));

        // An intent with no widget id falls back to the built-in logo and the base ref dressapps.
        activity = Robolectric.buildActivity(AsSearchActivity.class,
                new Intent(app(), AsSearchActivity.class)).setup().get();
        assertEquals(pixel(R.drawable.search_screen_ic_logo), logo(activity));
        assertEquals(GOOGLE + "x&client=dressapps", search(activity, "x"));

        // The stored theme logo still shows, but the ref falls back to the base one.
        activity = open(orphaned).get(); // its theme's provider is not installed
        assertEquals(themeLogo, logo(activity));
        assertEquals(GOOGLE + "x&client=dressapps", search(activity, "x"));
    }

    @Test
    public void widgetMicTapReachesSearchThroughBridgeAndStartsVoice() throws Exception {
        int id = widgetWithTheme(DATA1_THEME, BASE);
        // The queue is cleared so the next started activity read below is the one the bridge
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        Activity bridge = Robolectric.buildActivity(AsBridgeActivity.class,
                SearchTestSupport.widgetTap(id, "mike")).setup().get();
        assertTrue(bridge.isFinishing());
        Intent toSearch = shadowOf(app()).getNextStartedActivity();
        assertEquals(AsSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        assertEquals(id, toSearch.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("mike", toSearch.getStringExtra("SearchType"));

        AsSearchActivity search = Robolectric.buildActivity(AsSearchActivity.class, toSearch)
                .setup().windowFocusChanged(true).get();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(search).getNextStartedActivityForResult().intent.getAction());
        assertEquals(GOOGLE + "x&client=dressapps_data1", search(search, "x"));
        // A search from a mike-type start is still stored in the widget's history.
        assertEquals(Arrays.asList("x"), words(id, 10));
    }

    private static List<String> shown(ExpandableListAdapter history) {
        List<String> words = new ArrayList<String>();
        // The group check covers the empty case, where the result is an empty list. Each row is a
        // TableSearchHistory entry, and only its searchWord is read.
        for (int i = 0; history.getGroupCount() > 0 && i < history.getChildrenCount(0); i++) {
            words.add(((com.tornelor.android.themewidget.database.TableSearchHistory)
                    history.getChild(0, i)).searchWord);
        }
        return words;
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Then runs what the click posted to the main looper, so the list is updated before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ListView list, int position) {
        // Earlier starts are cleared so that the next started activity is the one this tap opens.
        shadowOf(app()).clearNextStartedActivities();
        // The row view comes straight from the adapter, and the row id passed equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int pixel(int drawable) {
        // Decodes the resource and compares its top-left pixel by RGB565 bits only.
        return rgb565(BitmapFactory.decodeResource(app().getResources(), drawable).getPixel(0, 0));
    }

    /** The logo's colour; AsDbAccess stores theme images as RGB_565, so only those bits count. */
    private static int logo(Activity activity) {
        ImageView logo = activity.findViewById(R.id.search_screen_icon);
        return rgb565(((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    private static int rgb565(int argb) {
        // The mask keeps the top 5 red, 6 green and 5 blue bits and drops alpha: 0xFF123456
        // becomes 0x103450.
        return argb & 0xF8FCF8;
    }
}
