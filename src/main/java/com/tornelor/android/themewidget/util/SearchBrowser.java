/*
 * Turns a search keyword into a Uri from the current search engine and opens it with an
 * ACTION_VIEW intent in a new task, using the Context given at construction.
 */
package com.tornelor.android.themewidget.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tornelor.android.themewidget.model.SearchEngine;

public class SearchBrowser {

    // Constants
    private static final String TAG = "SearchBrowser";

    // Member
    private Context mContext = null;

    // Constructor
    public SearchBrowser(Context context) {
        Log.d(TAG, "SearchBrowser : ");
        mContext = context;
    }

    /**
     * Returns true only when the keyword is non-empty and the engine yields a non-null Uri. For a
     * null or empty keyword the engine is never asked.
     */
    public boolean startBrowser(String key, String referer) {
        boolean result = false;
        Log.d(TAG, "startBrowser : Keyword is " + key);

        if (key != null && key.length() != 0) {
            SearchEngine searchEngine = SearchEngine.currentSearchEngine(mContext);

            Uri uri = searchEngine.getUri(key, referer);

            if (uri == null) {
                Log.d(TAG, "search uri is null.");
            } else {
                Log.v(TAG, "startBrowser : Access URL is " + uri);
                startBrowser(uri);

                result = true;
            }
        } else {
            Log.d(TAG, "keyword is null or empty.");
        }

        return result;
    }

    public void startBrowser(Uri uri) {
        Log.d(TAG, "startBrowser : uri is " + uri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a Context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
