/*
 * Runs a themed search screen that is opened either from a home-screen widget or from the
 * launcher. A launcher start only forwards to the tutorial and finishes. A widget start takes the
 * widget id and provider base from the intent and follows the provider tables to theme images,
 * which are decoded into drawables. Otherwise it falls back to bundled drawables. Text in the
 * field switches the screen between a search-history list and a suggestion list. Every search goes
 * through openBrowserWithSearchKeyword, which opens the browser, stores the word in history and
 * finishes. Decoded bitmaps are collected in mBitmapArray and recycled in onDestroy.
 */
package com.tornelor.android.themewidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelor.android.themewidget.activity.PreferenceActivity;
import com.tornelor.android.themewidget.adapter.KeywordSuggestAdapter;
import com.tornelor.android.themewidget.adapter.SearchHistoryAdapter;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableSearchDataInfo;
import com.tornelor.android.themewidget.database.TableSearchHistory;
import com.tornelor.android.themewidget.model.SearchEngine;
import com.tornelor.android.themewidget.model.SearchHistoryCountSetting;
import com.tornelor.android.themewidget.model.SearchHistoryService;
import com.tornelor.android.themewidget.model.SearchHistorySetting;
import com.tornelor.android.themewidget.rate.AppRate;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.SearchBrowser;
import com.tornelor.android.themewidget.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lifecycle order matters: onCreate wires the views and images, onStart rebuilds the history list,
 * and the first window-focus gain after each start sizes the history background, because view
 * heights are only known once layout has run.
 */
public class AsSearchActivity extends Activity {
    private static final String TAG = "AsSearchActivity";

    private EasyTracker mEasyTracker; // Google Analytics

    private Context mContext;
    /**
     * Stays invalid when the intent has no widget id; setLayoutData then skips every provider
     * query and the bundled images are used. The id also limits history reads and deletes to this
     * widget's rows.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Passed to the browser and the rating dialog. It is replaced by the intent extra in onCreate
     * and by the theme row in setImageData, and it is reset to this default by setDefaultImage or
     * when no theme provider answers.
     */
    private String mRef = "dressapps";  // Default ref

    /**
     * Provider name read from the widget's control row; a null value means that row was missing,
     * and no theme is looked up.
     */
    private String mProviderSet;
    private String mProviderBase;
    /**
     * One-shot request set by setLayoutData and consumed on the next window-focus gain, so the
     * recognizer starts only after the window is shown.
     */
    private boolean mStartVoice = false;

    /**
     * Computed once from measured layout heights and then reused on later focus gains and
     * restarts.
     */
    private Integer mBackgroundImageViewHeight;

    private Drawable mDeleteDrawable;

    /**
     * Holds every bitmap decoded for the theme, each original and its scaled copy, so that
     * clearImageData can recycle them. It is set to null once cleared, which makes a second clear
     * do nothing.
     */
    private List<Bitmap> mBitmapArray;  // Bitmap for Recycle
    /**
     * A null action is taken as a widget start when analytics labels are chosen; any other action
     * counts as a launcher start.
     */
    private String mBaseAction;

    /***** view *****/
    private EditText mEditText;
    private ListView mKeywordSuggestListView;

    private ImageButton mSearchButton;
    private ImageButton mMicButton;
    private ImageView mIconImage;
    private ImageView mEditDelete;

    /**
     * Theme or bundled history background; it is only applied in setHistoryBackground after
     * layout.
     */
    private Drawable mHistoryDraw;  // History Backgrand

    private ExpandableListView mSearchHistoryListView;

    /***** data *****/
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private KeywordSuggestAdapter mKeywordSuggestAdapter;

    /***** flags *****/
    private boolean mOnCreate = false;

    /**
     * Read only by setSearchGoogleAnalytics, where true turns the launcher unique-user label into
     * "lancher_widget".
     */
    private boolean mWidgetSetting = false;

    /***** client and utils *****/
    private SearchBrowser mBrowser;
    /**
     * Posts suggestion results back through receiveSuggestData.
     */
    private AsSuggestClient mAsSuggestClient;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate :");

         mEasyTracker = EasyTracker.getInstance(this);
         mContext = this.getApplicationContext();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        AsUtils.startPartyTrack(mContext);
        AsUtils.sendGoogleAnalyticsNotice(mContext, mEasyTracker);

        Intent intent = getIntent();
        mBaseAction = intent.getAction();
        mProviderBase = intent.getStringExtra("ProviderBase");
        // Overwrites the field default with the intent's Ref extra; setLayoutData may replace it
        // again.
        mRef = intent.getStringExtra("Ref");   // Ref set

        String action = intent.getAction();

        // A launcher start sets no content view and finishes inside startTutorialActivity, so none
        // of the view fields are assigned on this path.
        if (action != null && action.equals(Intent.ACTION_MAIN)) {
            Log.v(TAG, "onCreate : form Launcher");
            setGoogleAnalytics("lancher", "show tutorial", null);

            // Start TutorialActivity
            startTutorialActivity("lancher");
        } else {
            setContentView(R.layout.activity_search);

            Bundle bundle = intent.getExtras();
            if (bundle != null)
                mAppWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);


            // Must exist before setLayoutData, because convertByteToDrawable appends to it while
            // theme images are decoded.
            mBitmapArray = new ArrayList<Bitmap>();

            mBrowser = new SearchBrowser(mContext);
            mAsSuggestClient = new AsSuggestClient(mContext);
            // Gives the client the activity to call back with suggestion JSON.
            mAsSuggestClient.setActivity(this);

            // Must run before setLayoutData, because the image setters write into the views and
            // the history adapter that initLayout looks up.
            initLayout();       // Layout set
            setLayoutData(intent); // setup_search table acquisition and information, creation of image

            // These settings are read here, before onStart calls setSearchHistoryList, which
            // depends on them.
            mSearchHistorySetting = SearchHistorySetting.currentSearchHistorySetting(mContext);
            mSearchSuggestionsSetting = mSharedPreferences.getBoolean("pref_search_suggestions", true);
            mSearchHistoryCount = SearchHistoryCountSetting.getCount(mContext);

            AppRate.getInstance(this).increaseLaunchTimes();
        }

    }

    /**
     * Rebuilds the history list on every start. It also arms mOnCreate so that the next focus gain
     * draws the history background with real view sizes.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart : ");
        EasyTracker.getInstance(this).activityStart(this);

        setSearchHistoryList();

        mOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Soft keyboard show
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        showKeyboard();

        AppRate.getInstance(this).showDialogIfNeeded(this, mRef);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sends queued analytics hits now instead of waiting for a later dispatch.
        GAServiceManager.getInstance().dispatchLocalHits();
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Bitmaps are recycled only here, because until then the drawables built in
     * convertByteToDrawable still draw from them.
     */
    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy : ");
        super.onDestroy();

        // Bitmap recycle
        clearImageData();
    }

    /**
     * Called on every focus change, so both steps are guarded by one-shot flags. Without the
     * mOnCreate guard the history background would be rebuilt each time a dialog or the keyboard
     * moved focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        Log.d(TAG, "onWindowFocusChanged : ");

        if (mOnCreate) {
            setHistoryBackground();
            mOnCreate = false;
        }

        if (mStartVoice) {
            startVoiceSearch();
            mStartVoice = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d(TAG, "onKeyDown : keyCode is " + keyCode);

        // The back key logs an event and finishes the activity, and the event still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setGoogleAnalytics("back_key", null, null);

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult : resultCode is " + resultCode);

        // Voice results restore focus on the field whether or not recognition succeeded; only
        // RESULT_OK results fill the suggestion list, tagged as VOICE.
        if (Constants.REQUEST_CODE_VOICE == requestCode) {

            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();

            // Voice Search
            if (resultCode == Activity.RESULT_OK) {
                List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                setVoiceSearchKeywords(results);
            }
        } else if (requestCode == Constants.REQUEST_CODE_PREFERENCES) {

            // Settings are reloaded after returning from PreferenceActivity. The onStart of the
            // return runs before this result arrives, so the list is rebuilt here.
            mSearchHistorySetting = SearchHistorySetting.currentSearchHistorySetting(mContext);
            mSearchHistoryListViewSetting = false; // Expand flag reset

            mSearchSuggestionsSetting = mSharedPreferences.getBoolean("pref_search_suggestions", true);

            mSearchHistoryCount = SearchHistoryCountSetting.getCount(mContext);
            setSearchHistoryList();
        }
    }

    private SearchHistorySetting mSearchHistorySetting;
    private int mSearchHistoryCount;
    private boolean mSearchSuggestionsSetting;

    /**
     * True once the history group has been expanded automatically, so later rebuilds do not reopen
     * a group the user collapsed. It is reset after the settings screen so a changed expand
     * setting takes effect.
     */
    private boolean mSearchHistoryListViewSetting;

    /***** Listener *****/
    private View.OnClickListener mInstructionButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setGoogleAnalytics("instruction", "button", null);

            AsUtils.actionStartBrowser(mContext, Constants.ACTION_HOWTO_SETTING, mRef, mBrowser);

            finish(); // Activity end
        }
    };

    private View.OnClickListener mInstructionPreviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setGoogleAnalytics("instruction", "preview", null);

            AsUtils.actionStartBrowser(mContext, Constants.ACTION_HOWTO_SETTING, mRef, mBrowser);

            finish(); // Activity end
        }
    };

    /**
     * Only logs an analytics event; the icon has no other action.
     */
    private View.OnClickListener mIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "mIconClickListener onClick : view is " + view);

            setGoogleAnalytics("icon_image", null, null);
        }
    };

    /**
     * The keyboard is hidden and the search is logged only when the browser opened; on empty text
     * or a browser failure nothing changes.
     */
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "mSearchClickListener onClick : view is " + view);

            String word = mEditText.getText().toString();

            if (openBrowserWithSearchKeyword(word)) {
                hideKeyboard(view);

                setSearchGoogleAnalytics("search_image");
            }
        }
    };

    private View.OnClickListener mVoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "mVoiceClickListener onClick : view is " + view);

            // Voice Search
            setGoogleAnalytics("mike_image", null, null);

            hideKeyboard(view);

            startVoiceSearch();
        }
    };

    /**
     * Clearing the text fires the TextWatcher with an empty string, which also restores the mic
     * button and rebuilds the history list.
     */
    private View.OnClickListener mEditDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "mEditDeleteClickListener onClick : view is " + view);

            setGoogleAnalytics("edit_delete", null, null);

            // clear edittext text
            mEditText.getEditableText().clear();
            // clear delete image Visibility invisible
            mEditDelete.setVisibility(View.GONE);
        }
    };

    /**
     * Drives the screen from the field's contents, and each change calls onTextChanged once.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Log.d(TAG, "onTextChanged : len is " + s.length());

            // Empty text restores the mic button and history. Any other text, typed or pasted in
            // at once, shows the search button.
            if(0 == s.length()) {
                toggleSearchBar(false);

                setSearchHistoryList();
            } else {
                toggleSearchBar(true);
            }

            // Suggestions are fetched only while the setting is on and text is present, so
            // clearing the field never starts a request.
            if (mSearchSuggestionsSetting && s.length() >= 1) {
                mAsSuggestClient.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Acts only when a key event with ENTER comes with the action; IME actions that arrive with a
     * null event are ignored. Returning false leaves the default editor handling in place.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            Log.d(TAG, "onEditorAction : keyEvent is " + event);

            if (event != null) {
                if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    String word = mEditText.getText().toString();

                    if (openBrowserWithSearchKeyword(word)) {
                        hideKeyboard(v);
                        setSearchGoogleAnalytics("search_enter");
                    }
                }
            }
            return false;
        }
    };
    /**
     * The suggestion's edit control copies the keyword into the field instead of searching.
     */
    private KeywordSuggestAdapter.OnClickListener mKeywordSuggestClickListener
            = new KeywordSuggestAdapter.OnClickListener() {
        @Override
        public void onClickEdit(String keyword) {
            editSearch(keyword);
        }
    };
    private SearchHistoryAdapter.OnClickListener mSearchHistoryClickListener
            = new SearchHistoryAdapter.OnClickListener() {
        @Override
        public void onClickAllDelete() {
            showDeleteAllSearchHistoryConfirmDialog();
        }

        // Asks first, with the history word as the dialog title; only the positive button deletes
        // the row and rebuilds the list.
        @Override
        public void onClickDelete(final TableSearchHistory searchHistory) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(AsSearchActivity.this);
            dialog.setTitle(searchHistory.searchWord);

            Resources res = mContext.getResources();
            dialog.setMessage(res.getString(R.string.delete_history_msg));

            dialog.setNegativeButton(res.getString(R.string.delete_history_no), null);
            dialog.setPositiveButton(res.getString(R.string.delete_history_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setGoogleAnalytics("history", "delete", null);
                            deleteSearchHistory(searchHistory);
                            setSearchHistoryList();
                        }
                    }
            );

            dialog.setCancelable(true);
            AlertDialog alertDialog = dialog.create();

            alertDialog.show();
        }

        // Copies the history word into the field for editing instead of searching.
        @Override
        public void onClickEdit(TableSearchHistory searchHistory) {
            editSearch(searchHistory.searchWord);
        }
    };


    // Edit Search
    public void editSearch(String editData) {

        Log.d(TAG, "editSearch edit data is " + editData);

        mEditText.setText(editData);
        mEditText.setSelection(editData.length());

        // Shows the search button for the keyword set here, as the TextWatcher does for typed text.
        toggleSearchBar(true);

        setGoogleAnalytics("history", "edit", null);
    }

    /**
     * Set search history list to ListView
     */
    private void setSearchHistoryList() {

        Log.d(TAG, "setSearchHistoryList : ");

        List<TableSearchHistory> list = null;
        if (mProviderBase != null) {
            if (mSearchHistorySetting != SearchHistorySetting.HIDE) {
                list = SearchHistoryService.fetchSearchHistories(
                        this, mProviderBase, mAppWidgetId, SearchHistoryCountSetting.getCount(mContext));
            }
        }

        if (list == null) {
            list = new ArrayList<TableSearchHistory>();
        }

        mSearchHistoryAdapter.setSearchHistories(list);
        mSearchHistoryAdapter.notifyDataSetChanged();

        // This flag must be implement in SearchHistoryAdapter. Currently implement here.
        if (!mSearchHistoryListViewSetting
                && mSearchHistorySetting == SearchHistorySetting.SHOW_EXPANDED && !list.isEmpty()) {
            // Expands the first group only when SHOW_EXPANDED is set and there are rows, and at
            // most once until the flag is reset.
            mSearchHistoryListView.expandGroup(0);
            mSearchHistoryListViewSetting = true;
        }

        toggleListView(false);
    }

    /**
     * Set keywords by voice search.
     *
     * @param keywords
     */
    private void setVoiceSearchKeywords(List<String> keywords) {
        setSuggestKeywords(keywords);
        mKeywordSuggestType = KeywordSuggestType.VOICE;
    }

    /**
     * Set keywords by Suggest API.
     *
     * @param keywords
     */
    private void setSuggestKeywordsFromApi(List<String> keywords) {
        setSuggestKeywords(keywords);
        mKeywordSuggestType = KeywordSuggestType.SUGGEST;
    }

    /**
     * Set keywords to ListView.
     *
     * @param keywords
     */
    private void setSuggestKeywords(List<String> keywords) {

        mKeywordSuggestAdapter.clear();

        for (String s : keywords) {
            mKeywordSuggestAdapter.add(s);
        }
        mKeywordSuggestAdapter.notifyDataSetChanged();

        toggleListView(true);

    }

    /**
     * Each name string is sent as the analytics action when a suggestion item is clicked.
     */
    private enum KeywordSuggestType {
        SUGGEST("suggest"),
        VOICE("voice"),
        ;

        private String name; // for GoogleAnalytics

        KeywordSuggestType(String name) {
            this.name = name;
        }
    }

    /**
     * Null until the first suggestion list is filled; afterwards it names the source of the items
     * on screen.
     */
    private KeywordSuggestType mKeywordSuggestType;

    /**
     * The row is matched on both its id and this widget's id, so rows stored for other widgets are
     * never removed.
     */
    private void deleteSearchHistory(TableSearchHistory searchHistory) {
        Log.e(TAG, "deleteSearchHistory ");

        if (mProviderBase != null) {
            ContentResolver resolver = getContentResolver();

            Uri uri = Uri.parse("content://" + mProviderBase + "history");
            String where = "_id = ? AND widget_id = ?";
            String[] selectionArgs = { String.valueOf(searchHistory.rowId), String.valueOf(mAppWidgetId)};
            resolver.delete(uri, where, selectionArgs);

        }
    }

    /**
     * Receive json data. This method called by AsSuggestClient.
     *
     * @param json
     */
    public void receiveSuggestData(String json) {

        List<String> keywords = AsUtils.convertJsonToSuggestKeywords(json);
        if (keywords != null) {
            setSuggestKeywordsFromApi(keywords);
        }
    }

    /**
     * Start Voice Search.
     * If no speech recognizer is found, focus is given back to the EditText.
     */
    public void startVoiceSearch() {

        Log.d(TAG, "startVoiceSearch : ");

        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);

        try {

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice Search");
            startActivityForResult(intent, Constants.REQUEST_CODE_VOICE);
        } catch (ActivityNotFoundException e) {


            Log.e(TAG, "Not Found Voice Search. e " + e);

            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
        }
    }

    /**
     * Start Tutorial Activity
     *
     * @param from start from
     */
    private void startTutorialActivity(String from) {
        Log.d(TAG, "startTutorialActivity : ");
        String homeAppName = AsUtils.getDefaultHome(mContext);
        setGoogleAnalytics("tutorial", homeAppName, null);

        Intent intent = new Intent(mContext, AsTutorialActivity.class);

        intent.putExtra("ProviderBase", mProviderBase);
        intent.putExtra("action_from", from);
        intent.putExtra("Ref", mRef);

        startActivity(intent);

        finish();
    }

    /**
     * Initialize view and set listener.
     */
    private void initLayout() {

        Log.d(TAG, "initLayout : ");

        // EditText
        mEditText = (EditText) findViewById(R.id.search_screen_editText);
        mEditText.setOnEditorActionListener(mEditorActionListener);
        mEditText.addTextChangedListener(mTextWatcher);

        // Logo Image
        mIconImage = (ImageView) findViewById(R.id.search_screen_icon);
        mIconImage.setOnClickListener(mIconClickListener);

        // Search Button
        mSearchButton = (ImageButton) findViewById(R.id.search_screen_btn);
        mSearchButton.setOnClickListener(mSearchClickListener);

        // Voice Button
        mMicButton = (ImageButton) findViewById(R.id.search_screen_mike_btn);
        mMicButton.setOnClickListener(mVoiceClickListener);

        mEditDelete = (ImageView) findViewById(R.id.search_edit_delete);
        mEditDelete.setOnClickListener(mEditDeleteClickListener);

        // Setting Button
        ImageButton settingButton = (ImageButton) findViewById(R.id.search_setting_button);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);

                Intent intent = new Intent(AsSearchActivity.this, PreferenceActivity.class);
                // The result reloads the settings in onActivityResult.
                startActivityForResult(intent, Constants.REQUEST_CODE_PREFERENCES);
            }
        });

        mKeywordSuggestListView = (ListView) findViewById(R.id.listview);
        mKeywordSuggestAdapter = new KeywordSuggestAdapter(mContext, new ArrayList<String>());
        mKeywordSuggestAdapter.setListener(mKeywordSuggestClickListener);
        mKeywordSuggestListView.setAdapter(mKeywordSuggestAdapter);
        // Logs with the source name of the current list and then searches the clicked keyword; a
        // failed browser start is not reported here.
        mKeywordSuggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSearchGoogleAnalytics(mKeywordSuggestType.name);

                hideKeyboard(view);

                String keyword = mKeywordSuggestAdapter.getItem(position);
                openBrowserWithSearchKeyword(keyword);
            }
        });

        mSearchHistoryListView = (ExpandableListView) findViewById(R.id.search_history_list_view);

        mSearchHistoryAdapter = new SearchHistoryAdapter(mContext);
        mSearchHistoryAdapter.setListener(mSearchHistoryClickListener);

        mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);
        // Each child row is a TableSearchHistory whose word is searched directly. Returning false
        // keeps the list's default click handling.
        mSearchHistoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
                setSearchGoogleAnalytics("search_history");

                hideKeyboard(view);

                TableSearchHistory searchHistory
                        = (TableSearchHistory) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                openBrowserWithSearchKeyword(searchHistory.searchWord);

                return false;
            }
        });
    }

    /**
     * Set layout data.
     *
     * By setting layout data, information of setup_search table acquisition,
     * and creates the image.
     *
     * @param intent
     */
    private void setLayoutData(Intent intent) {

        Log.d(TAG, "setLayoutData : ");

        ContentResolver resolver = getContentResolver();
        TableSearchDataInfo tsdi = null;

        Log.v(TAG, "setLayoutData : form Service mAppWidgetId is %d", mAppWidgetId);

        if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){

            Uri uriControl = Uri.parse("content://" + mProviderBase + "control");
            Log.v(TAG, "setLayoutData : uriControl is %s", uriControl);

            // The projection array is cloned, so the shared constant is not handed to the
            // resolver.
            Cursor cursorControl = resolver.query(uriControl,
                    Constants.COLUMN_SETUP_CONTROL.clone(),
                    ENTRY_COLUMN_WIDGET_ID_EQUALS, new String[] { String.valueOf(mAppWidgetId) }, null);

            if (cursorControl != null) {
                try {
                    // Only the first matching control row is used.
                    if (cursorControl.getCount() > 0) {
                        cursorControl.moveToFirst();

                        final int idxProviderNameSet =
                                cursorControl.getColumnIndex("provider_name_set");

                        mProviderSet = cursorControl.getString(idxProviderNameSet);

                    }
                } finally {
                    cursorControl.close();
                }
            }

            if (mProviderSet != null) {

                Uri uriSetup = Uri.parse("content://" + mProviderBase + "setup_search");

                Cursor cursorSetup = resolver.query(uriSetup,
                        Constants.COLUMN_SETUP_SEARCH.clone(),
                        ENTRY_COLUMN_PROVIDER_NAME_EQUALS, new String[] { mProviderSet }, null);

                if (cursorSetup != null) {
                    try {
                        if (cursorSetup.getCount() > 0) {

                            // Decodes the theme row into image bytes and settings; a null result
                            // also leads to the default images.
                            tsdi = AsUtils.convertCursorToSearchDataInfo(mProviderSet, cursorSetup);

                            if (tsdi != null)
                                setImageData(tsdi);
                        }
                    } finally {
                        cursorSetup.close();
                    }
                }

                String[] baseSplit = mProviderSet.split(":");

                // Theme provider check; fall back to the default ref if it is missing
                Uri themeUri = Uri.parse("content://" + baseSplit[0] + "theme");

                // This runs after setImageData, so when no theme provider answers, the default ref
                // wins over the ref from the theme row.
                if (resolver.getType(themeUri) == null) {
                    mRef = "dressapps";
                }
            }
        }

        // Start voice search once the window has focus
        String searchType = intent.getStringExtra("SearchType");
        // Only the value "mike" requests voice search; it starts once the window has focus.
        if (searchType != null && searchType.equals("mike")) {
            mStartVoice = true;
        }

        if (tsdi == null) {

            // Default image
            setDefaultImage();
        }
    }

    /**
     * Set History Background
     */
    private void setHistoryBackground() {

        // Background
        ImageView historyImage = (ImageView)findViewById(R.id.search_screen_history);
        historyImage.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mBackgroundImageViewHeight == null) {
            LinearLayout main = (LinearLayout)findViewById(R.id.search_main);
            LinearLayout baseLayout = (LinearLayout)findViewById(R.id.search_screen);

            mBackgroundImageViewHeight = main.getHeight() - baseLayout.getHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, mBackgroundImageViewHeight);
        historyImage.setLayoutParams(params);

        // Set Background from drawable
        historyImage.setImageDrawable(mHistoryDraw);
    }

    /**
     * regist to search history database.
     *
     * @param word
     */
    private void registerWord(String word) {

        Log.d(TAG, "registerWord : word is " + word + " provider is " + mProviderBase);

        if (mProviderBase != null) {
            SearchHistoryService.save(mContext, mProviderBase, mAppWidgetId, word);
        }
    }

    /**
     * Switching of search bar
     *
     * @param isInputSearchKeyword
     */
    private void toggleSearchBar(boolean isInputSearchKeyword) {
        if (isInputSearchKeyword) {
            mMicButton.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.VISIBLE);

            mEditDelete.setVisibility(View.VISIBLE);
        } else {
            mMicButton.setVisibility(View.VISIBLE);
            mSearchButton.setVisibility(View.GONE);

            mEditDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Switching of search ListView
     *
     * @param isShowSuggestListView
     */
    private void toggleListView(boolean isShowSuggestListView) {

        if (isShowSuggestListView) {
            mSearchHistoryListView.setVisibility(View.GONE);
            mKeywordSuggestListView.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryListView.setVisibility(View.VISIBLE);
            mKeywordSuggestListView.setVisibility(View.GONE);
        }
    }

    /**
     * Hide Keyboard.
     *
     * @param view
     */
    private void hideKeyboard(View view) {

        Log.d(TAG, "hideKeyboard :");

        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Show Keyboard
     */
    private void showKeyboard() {
        Log.d(TAG, "showKeyboard");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Bitmap recycle
     */
    private void clearImageData() {

        Log.d(TAG, "clearImageData : ");
        if (mBitmapArray != null && 0 < mBitmapArray.size()) {
            for (int loop = 0; mBitmapArray.size() > loop; loop++) {
                Bitmap bitmap = mBitmapArray.get(loop);
                Log.v(TAG, "clearImageData : bitmap is " + bitmap);
                bitmap.recycle();
            }
            mBitmapArray.clear();
            mBitmapArray = null;
        }
    }

    /**
     * convert from byte[] to Drawable
     *
     * @param res
     * @param byteImage
     * @param aimWidth
     * @param aimHeight
     * @return Drawble
     */
    private Drawable convertByteToDrawable(Resources res, byte[]byteImage,
                                           int aimWidth, int aimHeight){

        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length, opts);

        Bitmap resizeBitmap = AsUtils.createScale(mContext, bitmap, aimWidth, aimHeight);

        Drawable draw = new BitmapDrawable(res, resizeBitmap);
        mBitmapArray.add(bitmap);
        mBitmapArray.add(resizeBitmap);

        return draw;
    }

    /**
     * Update Image data by using values of TableSearchDataInfo.
     *
     * @param tsdi
     */
    private void setImageData(TableSearchDataInfo tsdi) {

        Log.d(TAG, "setImageData :");

        int build = android.os.Build.VERSION.SDK_INT;

        Resources res = getResources();

        // view image

        setSearchDraw(build,
                convertByteToDrawable(res, tsdi.mSeachBg,
                        Constants.SEARCH_BASE_WIDTH, Constants.SEARCH_BASE_HEIGHT));

        setIconDraw(build,
                convertByteToDrawable(res, tsdi.mIcCharacter,
                        Constants.SEARCH_LOGO_WIDTH, Constants.SEARCH_LOGO_HEIGHT),
                convertByteToDrawable(res, tsdi.mIcSearch,
                        Constants.SEARCH_IC_WIDTH, Constants.SEARCH_IC_HEIGHT),
                convertByteToDrawable(res, tsdi.mIcMike,
                        Constants.SEARCH_IC_WIDTH, Constants.SEARCH_IC_HEIGHT),
                convertByteToDrawable(res, tsdi.mIcBackground,
                        Constants.SEARCH_IC_BK_WIDTH, Constants.SEARCH_IC_BK_HEIGHT),
                convertByteToDrawable(res, tsdi.mIcBackgroundPress,
                        Constants.SEARCH_IC_BK_WIDTH, Constants.SEARCH_IC_BK_HEIGHT));

        setEditTextDraw(build,
                convertByteToDrawable(res, tsdi.mSearchWindow,
                        Constants.SEARCH_TEXTFIELD_WIDTH, Constants.SEARCH_TEXTFIELD_HEIGHT),
                convertByteToDrawable(res, tsdi.mSearchWindowFocus,
                        Constants.SEARCH_TEXTFIELD_WIDTH, Constants.SEARCH_TEXTFIELD_HEIGHT),
                convertByteToDrawable(res, tsdi.mSearchWindowPress,
                        Constants.SEARCH_TEXTFIELD_WIDTH, Constants.SEARCH_TEXTFIELD_HEIGHT));

        mRef = tsdi.mRef;

        mHistoryDraw = convertByteToDrawable(res, tsdi.mHistoryBg,
                Constants.SEARCH_HISTORY_WIDTH, Constants.SEARCH_HISTORY_HEIGHT);

        mDeleteDrawable = convertByteToDrawable(getResources(), tsdi.mIcDelete,
                Constants.SEARCH_IC_WIDTH, Constants.SEARCH_IC_HEIGHT);

        mSearchHistoryAdapter.setDeleteButtonDrawable(mDeleteDrawable);
    }

    /**
     * Update Image data by using Resource data.
     *
     */
    private void setDefaultImage() {

        Log.d(TAG, "setDefaultImage :");

        int build = android.os.Build.VERSION.SDK_INT;

        Resources res = getResources();

        // view image

        setSearchDraw(build,
                res.getDrawable(R.drawable.search_screen_base));

        setIconDraw(build,
                res.getDrawable(R.drawable.search_screen_ic_logo),
                res.getDrawable(R.drawable.search_screen_ic_search),
                res.getDrawable(R.drawable.search_screen_ic_mike),
                res.getDrawable(R.drawable.search_screen_btn_dialog_default),
                res.getDrawable(R.drawable.search_screen_btn_dialog_press));

        setEditTextDraw(build,
                res.getDrawable(R.drawable.search_screen_textfield_default),
                res.getDrawable(R.drawable.search_screen_textfield_focus),
                res.getDrawable(R.drawable.search_screen_textfield_press));

        mRef = "dressapps";

        mHistoryDraw = res.getDrawable(R.drawable.search_history_bg);

        mDeleteDrawable = res.getDrawable(R.drawable.search_screen_ic_delete);

        mSearchHistoryAdapter.setDeleteButtonDrawable(mDeleteDrawable);
    }

    /**
     * Update background image
     *
     * @param build
     * @param searchDraw
     */
    @SuppressLint("NewApi")
    private void setSearchDraw(int build, Drawable searchDraw) {

        Log.d(TAG, "setSearchDraw :");

        LinearLayout baseLayout = (LinearLayout)findViewById(R.id.search_screen);

        if (build < Build.VERSION_CODES.JELLY_BEAN) {
            baseLayout.setBackgroundDrawable(searchDraw);
        } else {
            baseLayout.setBackground(searchDraw);
        }
    }

    /**
     * Update Logo image, Search image, Voice image.
     *
     * @param build
     * @param icDraw
     * @param serchDraw
     * @param mikeDraw
     * @param defaultDraw
     * @param pressDraw
     */
    @SuppressLint("NewApi")
    private void setIconDraw(int build, Drawable icDraw, Drawable serchDraw, Drawable mikeDraw,
                             Drawable defaultDraw, Drawable pressDraw) {

        Log.d(TAG, "setIconDraw :");

        // Logo
        mIconImage.setImageDrawable(icDraw);

        // Search Button
        mSearchButton.setImageDrawable(serchDraw);

        StateListDrawable stdSearch = new StateListDrawable();
        stdSearch.addState(new int[] {android.R.attr.state_pressed}, pressDraw);
        stdSearch.addState(new int[] {android.R.attr.state_enabled}, defaultDraw);

        // Voice Button
        mMicButton.setImageDrawable(mikeDraw);

        StateListDrawable stdMike = new StateListDrawable();
        stdMike.addState(new int[] {android.R.attr.state_pressed}, pressDraw);
        stdMike.addState(new int[] {android.R.attr.state_enabled}, defaultDraw);

        if (build < Build.VERSION_CODES.JELLY_BEAN) {
            mSearchButton.setBackgroundDrawable(stdSearch);
            mMicButton.setBackgroundDrawable(stdMike);
        } else {
            mSearchButton.setBackground(stdSearch);
            mMicButton.setBackground(stdMike);
        }
    }

    /**
     * Update EditText image
     *
     * @param build
     * @param defaultDraw
     * @param focusDraw
     * @param pressDraw
     */
    @SuppressLint("NewApi")
    private void setEditTextDraw(int build, Drawable defaultDraw, Drawable focusDraw,
                                 Drawable pressDraw) {

        Log.d(TAG, "setEditTextDraw :");

        // EditText
        StateListDrawable stdEdit = new StateListDrawable();
        stdEdit.addState(new int[] {android.R.attr.state_pressed}, pressDraw);
        stdEdit.addState(new int[] {android.R.attr.state_focused}, focusDraw);
        stdEdit.addState(new int[] {android.R.attr.state_enabled}, defaultDraw);

        if (build < Build.VERSION_CODES.JELLY_BEAN) {
            mEditText.setBackgroundDrawable(stdEdit);
        } else {
            mEditText.setBackground(stdEdit);
        }
    }

    /**
     * ブラウザを起動して検索キーワードで検索します。
     *
     * @param keyword 検索キーワード
     *
     * @return true:ブラウザ起動成功 false:ブラウザ起動失敗
     */
    private boolean openBrowserWithSearchKeyword(String keyword) {

        if (keyword == null) {
            Log.w(TAG, "keyword is null.");
            return false;
        }

        String trimmed = StringUtils.trim(keyword);
        if (trimmed.length() == 0) {
            Log.d(TAG, "keyword is empty.");
            return false;
        }

        // Open browser
        if (!mBrowser.startBrowser(trimmed, mRef)) {
            Log.w(TAG, "Could not open browser. keyword: " + trimmed);
            return false;
        }

        // Update search history database
        registerWord(trimmed);

        finish(); // Activity end

        return true;
    }


    /**
     * Selection clauses used by the setLayoutData queries; the value is passed separately as a
     * selection argument.
     */
    private static final String ENTRY_COLUMN_WIDGET_ID_EQUALS = "widget_id = ?";
    private static final String ENTRY_COLUMN_PROVIDER_NAME_EQUALS = "provider_name = ?";

    /**
     * Runs deleteAllSearchHistory only after the positive button is pressed.
     */
    private void showDeleteAllSearchHistoryConfirmDialog() {

        Resources res = mContext.getResources();
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.all_clear_history_title);
        ad.setMessage(res.getString(R.string.all_clear_history_msg));
        ad.setNegativeButton(R.string.all_clear_history_no, null);
        ad.setPositiveButton(R.string.all_clear_history_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setGoogleAnalytics("all_clear", null, null);
                deleteAllSearchHistory();
            }
        });
        ad.setCancelable(true);

        ad.create().show();
    }

    /**
     * Removes every history row of this widget only and then rebuilds the list, which shows an
     * empty history.
     */
    private void deleteAllSearchHistory() {
        if (mProviderBase == null) {
            Log.w(TAG, "base provider is null.");
            return;
        }

        ContentResolver resolver = getContentResolver();

        Uri uri = Uri.parse("content://" + mProviderBase + "history");
        String where = "widget_id = ?";
        String[] args = new String[]{String.valueOf(mAppWidgetId)};
        resolver.delete(uri, where, args);

        setSearchHistoryList();
    }

    /* Google Analytics */
    private void setSearchGoogleAnalytics(final String action) {

        Log.d(TAG, "setSearchGoogleAnalytics : action is " + action);

        String countLabel;
        String uuLabel;
        if (mBaseAction == null) {
            countLabel = "widget";
            uuLabel = "widget";
        } else {
            countLabel = "lancher";
            uuLabel = "lancher";
            if (mWidgetSetting) {
                uuLabel = "lancher_widget";
            }
        }

        mEasyTracker.send(MapBuilder.createEvent(
                        "SearchCount",
                        action,
                        countLabel,
                        null       // value
                ).build()
        );

        // Search engine setting
        SearchEngine searchEngine = SearchEngine.currentSearchEngine(mContext);
        mEasyTracker.send(MapBuilder.createEvent(
                        "SearchEngine",
                        searchEngine.value,
                        searchEngine.name,
                        null       // value
                ).build()
        );

        // search uu
        int lastUpdateTime = AsDbAccess.getSearchDAU(mContext);
        int currentTime = AsUtils.getCurrentTimeSec();
        if (isNeedSendSearchUUEvent(lastUpdateTime, currentTime)) {

            Log.v(TAG, "setSearchGoogleAnalytics : send GA ");

            mEasyTracker.send(MapBuilder.createEvent(
                            "SearchUU",
                            "search_uu",
                            uuLabel,
                            null       // value
                    ).build()
            );

            // The locale adds a second unique-user event, for example "search_uu_en_US" for
            // language "en" and country "US".
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            mEasyTracker.send(MapBuilder.createEvent(
                            "SearchUU",
                            "search_uu" + "_" + language + "_" + country,
                            uuLabel,
                            null       // value
                    ).build()
            );

            // Stores the send time so that later searches on the same day skip the unique-user
            // events.
            AsDbAccess.updateSearchDAU(mContext, currentTime);
        }

        // Dispatches at once; on successful search paths this runs after finish() has already been
        // requested.
        GAServiceManager.getInstance().dispatchLocalHits();
    }

    /**
     * A stored time of 0 means nothing was sent yet, so the result is true. Dates are compared as
     * day strings in the default time zone, so 23:50 and 00:10 on the next day count as different
     * days. Multiplying by 1000L keeps the result in long: 1,400,000,000 seconds times 1000
     * overflows an int.
     */
    private boolean isNeedSendSearchUUEvent(int lastUpdateTime, int currentTime) {

        boolean result = true;

        // Send once per day
        if (lastUpdateTime != 0) {

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String lastUpdateDate = sdf.format(new Date(lastUpdateTime * 1000L));
            String currentDate = sdf.format(new Date(currentTime * 1000L));
            if (lastUpdateDate.equals(currentDate)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Sends one event under the fixed category "AsSearchActivity"; the label and the value may be
     * null.
     */
    private void setGoogleAnalytics(String action, String label, Long value) {

        mEasyTracker.send(MapBuilder.createEvent(
                        "AsSearchActivity",
                        action,
                        label,
                        value       // value
                ).build()
        );
    }
}
