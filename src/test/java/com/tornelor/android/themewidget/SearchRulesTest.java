/*
 * Checks the search screen's rules against the real history service and engine lookup under
 * Robolectric. Each history test gives widgets a bundled theme through the support helpers and
 * seeds words through the provider. It then reads the words back newest first. A stub provider
 * shows that saving still inserts when a query gives no cursor, and the engine test covers the
 * fallback for an unknown preference and the encoding of the search URL.
 */
package com.tornelor.android.themewidget;

import static com.tornelor.android.themewidget.SearchTestSupport.BASE;
import static com.tornelor.android.themewidget.SearchTestSupport.DATA1_THEME;
import static com.tornelor.android.themewidget.SearchTestSupport.app;
import static com.tornelor.android.themewidget.SearchTestSupport.seedHistory;
import static com.tornelor.android.themewidget.SearchTestSupport.widgetWithTheme;
import static com.tornelor.android.themewidget.SearchTestSupport.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.tornelor.android.themewidget.model.SearchEngine;
import com.tornelor.android.themewidget.model.SearchHistoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the search screen's jobs rest on: history keeping and the engine choice. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void savingMovesAWordToTheTopAndDropsRowsBeyondTheLargestCount() throws Exception {
        // Both widgets use the same theme. The second holds a single word so the test can show
        // that trimming touches only the widget being saved.
        int id = widgetWithTheme(DATA1_THEME, BASE);
        int other = widgetWithTheme(DATA1_THEME, BASE);
        seedHistory(other, "kept");
        // seedHistory stamps these words one second apart, so w0 is the oldest and w9 the newest.
        seedHistory(id, "w0", "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8", "w9");

        // Saving a word that is already stored moves it to the top rather than adding a row, so
        // the size stays 10 and w0 comes first.
        SearchHistoryService.save(app(), BASE, id, "w0");
        // A limit of 20 is above the stored count, so every row of the widget comes back.
        List<String> words = words(id, 20);
        assertEquals(10, words.size());
        assertEquals("w0", words.get(0));

        // A new word would make an eleventh row. The oldest row goes, and that is w1 now that w0
        // has been moved up; w2 stays.
        SearchHistoryService.save(app(), BASE, id, "new");
        words = words(id, 20);
        assertEquals(10, words.size()); // the largest of search_history_count_values
        assertTrue(words.containsAll(Arrays.asList("new", "w0", "w2")));
        assertFalse(words.contains("w1"));
        // The other widget's single row is untouched by the trimming.
        assertEquals(Arrays.asList("kept"), words(other, 20));
    }

    @Test
    public void providerThatAnswersNoCursorStillGetsTheWord() {
        // The provider is registered under the authority "nocursor", and the base "nocursor/"
        // sends the save to it.
        NoCursorProvider provider = Robolectric.setupContentProvider(NoCursorProvider.class, "nocursor");
        SearchHistoryService.save(app(), "nocursor/", 3, "word");
        // The query gave null, yet the insert still arrives with the word under search_word.
        assertEquals("word", provider.inserted.getAsString("search_word"));
    }

    /** A history provider whose queries give no cursor, as an unavailable one does. */
    public static class NoCursorProvider extends ContentProvider {
        /**
         * Holds the values of the last insert for the test to read.
         */
        ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return uri; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void unknownEngineFallsBackToDefaultAndUrlsEncodeWordAndRef() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // "altavista" gives the google entry, the fallback for a value it does not know.
        prefs.edit().putString("pref_search_engine", "altavista").commit();
        SearchEngine engine = SearchEngine.currentSearchEngine(app());
        assertEquals("google", engine.value);
        assertEquals("Google", engine.name);

        prefs.edit().putString("pref_search_engine", "yahoo").commit();
        // Traced: the space becomes '+' and '/' becomes %2F in p, and the '&' in the ref becomes
        // %26, so it cannot start a new parameter.
        assertEquals("https://search.yahoo.com/search?p=a+b%2Fc&fr=x%26y",
                SearchEngine.currentSearchEngine(app()).getUri("a b/c", "x&y").toString());
    }
}
