/*
 * Collects shared string keys, intent extra values, request and status codes, layout sizes,
 * timeouts, and database table, URI path and column names as public static final fields for other
 * classes to read. It has no methods. Each String and int here is a constant, and each COLUMN_
 * array is built once when the class is initialised. Within each group of numeric codes the values
 * differ from each other, so no two codes of the same kind compare equal.
 */
package com.tornelor.android.themewidget.util;

public class Constants {

    //constants
    public static final String CHARACTER_CODE = "UTF-8";
    /**
     * Ends in a slash, whereas PERMISSION_NAME further down ends in the same ".aswidget" text with
     * no slash after it.
     */
    public static final String IDENTIFIER = ".aswidget/";
    /**
     * Four event action strings: one for the dialog being shown and one for each of its three
     * buttons. They are lowercase with underscores, while the category below is written in camel
     * case, so values must be copied exactly rather than rebuilt from the constant names.
     */
    public static final String GA_EVENT_ACTION_SHOW_DIALOG = "show_dialog";
    public static final String GA_EVENT_ACTION_POSITIVE_BUTTON_TAPPED = "positive_button_tapped";
    public static final String GA_EVENT_ACTION_NEUTRAL_BUTTON_TAPPED = "neutral_button_tapped";
    public static final String GA_EVENT_ACTION_NEGATIVE_BUTTON_TAPPED = "negative_button_tapped";
    public static final String GA_EVENT_CATEGORY_WIDGET_INSTALLATION_FAILED = "WidgetInstallationFailed";


    //Search status
    public static final String EXTRA_SEARCH_TYPE_SEARCH = "search";
    /**
     * EXTRA_SEARCH_TYPE on the next line is the extra key, and the lowercase EXTRA_SEARCH_TYPE_*
     * strings around it are values for that key.
     */
    public static final String EXTRA_SEARCH_TYPE_MIKE = "mike";
    public static final String EXTRA_SEARCH_TYPE = "SearchType";
    public static final String EXTRA_SEARCH_TYPE_ICON = "icon";
    public static final String EXTRA_SEARCH_TYPE_ICON_NEW = "icon_new";
    public static final String EXTRA_SEARCH_TYPE_ICON_TAP = "icon_tap";
    /**
     * The tap_ keys must be used through these constants with their exact text, including
     * "tap_colum" as spelled here, because a retyped string that differs by one letter names a
     * different extra.
     */
    public static final String EXTRA_TAP_STATUS = "tap_status";
    public static final String EXTRA_TAP_COLUM = "tap_colum";
    public static final String EXTRA_TAP_PROVIDER = "tap_provider";
    public static final String EXTRA_TAP_LIMITED = "tap_limited";
    public static final String EXTRA_TAP_TAG = "tap_tag";
    public static final String EXTRA_CALL_BASE = "call_base";
    public static final String EXTRA_PROVIDER_BASE = "ProviderBase";
    public static final String EXTRA_STOP_SERVICE = "StopService";

    public static final String EXTRA_ORIGIN_REF = "Ref";

    //Intent param
    public static final String EXTRA_ACTION_FROM = "action_from";
    /**
     * Holds "setting", while EXTRA_FROM_SETTING below holds "settings". The two strings compare
     * unequal and are not interchangeable.
     */
    public static final String EXTRA_ACTION_FROM_LANCHER = "lancher";
    public static final String EXTRA_ACTION_FROM_SETTING = "setting";
    public static final String EXTRA_ACTION_FROM_INSTRUCTION = "instruction";
    public static final String EXTRA_NEXT_ACTION = "next_action";
    public static final String EXTRA_FROM_PACKAGENAME = "packagename";
    public static final String EXTRA_FROM_SETTING = "settings";
    public static final String EXTRA_FROM_CUSTOMIZE = "customize";

    //Intent Action
    public static final int REQUEST_CODE_SETTING = 0;
    /**
     * Request codes fall into two ranges, 0 to 2 and 100 to 104. All eight values differ, so a
     * returned result can be matched to one request by its code alone.
     */
    public static final int REQUEST_CODE_SEARCH = 1;
    public static final int REQUEST_CODE_CONFIGURE = 2;
    public static final int REQUEST_CODE_VOICE = 100;
    public static final int REQUEST_CODE_TUTORIAL = 101;
    public static final int REQUEST_CODE_INSTRUCTION = 102;
    public static final int REQUEST_CODE_MENU = 103;
    public static final int REQUEST_CODE_PREFERENCES = 104;

    //Notification
    public static final int ACTION_SETTING_ACTIVTY = 0;
    /**
     * Eight consecutive codes from 0 to 7 with no gaps. A new entry needs a value not already
     * taken here to stay distinct.
     */
    public static final int ACTION_CUSTOMIZE_ACTIVTY = 1;
    public static final int ACTION_TASKBAR_ACTIVTY = 2;
    public static final int ACTION_INQUIRY = 3;
    public static final int ACTION_HELP_INQUIRY = 4;
    public static final int ACTION_HOWTO_SETTING = 5;
    public static final int ACTION_TERMS = 6;
    public static final int ACTION_PRIVACY_POLICY = 7;

    //Setting
    public static final String PERMISSION_NAME = "com.tornelor.android.themewidget.aswidget";
    public static final String DEFAULT_REF = "dressapps";

    //Header type
    public static final int HEADER_TYPE_INSTRUCT = 1;
    /**
     * Header types start at 1, so 0 is not one of them.
     */
    public static final int HEADER_TYPE_RECOMEND = 2;
    public static final int HEADER_TYPE_ADD_DESIGN = 3;

    //Handler Message
    public static final int HANDLER_MSG_SUGGEST = 1;

    //Customize parameter
    public static final String CUSTOMIZE_CHECK = "check";
    public static final String CUSTOMIZE_BACKGROUND = "background";

    //Key
    public static final String PREFERENCE_KEY = "theme_widget";
    /**
     * PREF_SEARCH_HISTORY and PREF_SEARCH_HISTORY_COUNT differ only by the _count suffix and name
     * separate entries.
     */
    public static final String KEY_FIRST_BOOT = "first_boot";
    public static final String PREF_SEARCH_ENGINE = "pref_search_engine";
    public static final String PREF_SEARCH_SUGGESTIONS = "pref_search_suggestions";
    public static final String PREF_SEARCH_HISTORY = "pref_search_history";
    public static final String PREF_SEARCH_HISTORY_COUNT = "pref_search_history_count";

    //Scheme
    public static final String SCHEME_CONTENT = "content://";

    //widget size
    public static final int WIDGET_WIDTH = 300; //dp
    /**
     * Together with WIDGET_WIDTH this gives a 300 by 80 dp widget, a width to height ratio of 15
     * to 4.
     */
    public static final int WIDGET_HEIGHT = 80; //dp

    //search window size
    public static final int SEARCH_BASE_WIDTH = 360; //dp
    public static final int SEARCH_BASE_HEIGHT = 60; //dp
    /**
     * Added together, the logo, text field and icon background widths come to 48 + 256 + 48 = 352,
     * which is 8 less than SEARCH_BASE_WIDTH. Every height in this group is at most 48, within
     * SEARCH_BASE_HEIGHT of 60.
     */
    public static final int SEARCH_LOGO_WIDTH = 48;
    public static final int SEARCH_LOGO_HEIGHT = 48;
    public static final int SEARCH_TEXTFIELD_WIDTH = 256;
    public static final int SEARCH_TEXTFIELD_HEIGHT = 40;
    public static final int SEARCH_IC_WIDTH = 32;
    public static final int SEARCH_IC_HEIGHT = 32;
    public static final int SEARCH_IC_BK_WIDTH = 48;
    public static final int SEARCH_IC_BK_HEIGHT = 48;

    //search history window size
    public static final int SEARCH_HISTORY_WIDTH = 360; //dp
    /**
     * Has the same 360 dp width as SEARCH_BASE_WIDTH.
     */
    public static final int SEARCH_HISTORY_HEIGHT = 510; //dp

    //widget icon
    public static final int WIDGET_ICON_WIDTH = 80;
    public static final int WIDGET_ICON_HEIGHT = 80;

    //preview size
    public static final int PREVIEW_WIDTH = 240;
    /**
     * 240 by 60 is a 4 to 1 width to height ratio.
     */
    public static final int PREVIEW_HEIGHT = 60;
    public static final int LOADING_IMAGE_SIZE = 36;
    public static final int EMPTY_PREVIEW_WIDTH = 200;
    public static final int EMPTY_PREVIEW_HEIGHT = 100;

    // preview image size
    public static final int PREVIEW_IMAGE_WIDTH = 290;
    /**
     * 290 plus this 5 on each side comes to 300, and the 80 height equals WIDGET_HEIGHT, so a
     * preview image with its margins has the widget's numeric size.
     */
    public static final int PREVIEW_IMAGE_HEIGHT = 80;
    public static final int PREVIEW_IMAGE_MARGIN = 5;


    //suggest timeout(msec)
    public static final int SUGGEST_CONNECT_TIMEOUT = 3000;
    /**
     * Milliseconds: 3000 is three seconds to connect and 2000 is two seconds to wait for a
     * response.
     */
    public static final int SUGGEST_RESPONSE_TIMEOUT = 2000;

    //dialog message
    public static final String DIALOG_MSG_CREATE = "Create data...";

    //DB
    public static final String TABLE_THEME_INFO = "tbl_theme_info";
    /**
     * Every table name starts with "tbl_", but a constant's name does not always match its value;
     * for example, TABLE_NOTICE_DAU_TIME holds "tbl_notice_active_user_time". Refer to tables
     * through these fields rather than by typed text.
     */
    public static final String TABLE_WIDGET_INFO = "tbl_widget_data_info";
    public static final String TABLE_SEARCH_INFO = "tbl_search_data_info";
    public static final String TABLE_SETUP_CONTROL_INFO = "tbl_setup_control_info";
    public static final String TABLE_SETUP_WIDGET_INFO = "tbl_setup_widget_data_info";
    public static final String TABLE_SETUP_SEARCH_INFO = "tbl_setup_search_data_info";
    public static final String TABLE_SEARCH_HISTORY = "tbl_search_history";
    public static final String TABLE_TUTORIAL = "tbl_tutorial_image";
    public static final String TABLE_HIDE_PREVIEW = "tbl_hide_preview";
    public static final String TABLE_NOTICE_DAU_TIME = "tbl_notice_active_user_time";
    public static final String TABLE_BATCH_CONTROLLER = "tbl_batch_controller";
    public static final String TABLE_WIDGET_BATCH_DATA_INFO = "tbl_widget_batch_data_info";
    public static final String TABLE_SETUP_WIDGET_BATCH_DATA_INFO = "tbl_setup_widget_batch_data_info";
    public static final String TABLE_NOTICE_DRESSUP_TIME = "tbl_notice_dressup_time";
    public static final String TABLE_LIMITED_APP = "tbl_limited_app";
    public static final String TABLE_LIMITED_THEME_INFO = "tbl_limited_theme_info";
    public static final String TABLE_LIMITED_WIDGET_INFO = "tbl_limited_widget_data_info";
    public static final String TABLE_LIMITED_SEARCH_INFO = "tbl_limited_search_data_info";
    public static final String TABLE_LIMITED_WIDGET_BATCH_DATA_INFO = "tbl_limited_widget_batch_data_info";
    public static final String TABLE_REVIEW_STATUS = "tbl_review_status";
    public static final String TABLE_LIMITED_APP_TIME = "tbl_limited_app_time";

    //Uri matcher
    public static final String MATCHER_THEME = "theme";
    /**
     * The paths from "theme" to "limited_app" each pair with a _NUM value from 1 to 15, and
     * MATCHER_DEFAULT_NUM is 0, outside that range. All sixteen numbers differ, so a match number
     * points to exactly one path.
     */
    public static final int MATCHER_THEME_NUM = 1;
    public static final String MATCHER_WIDGET = "widget";
    public static final int MATCHER_WIDGET_NUM = 2;
    public static final String MATCHER_SEARCH = "search";
    public static final int MATCHER_SEARCH_NUM = 3;
    public static final String MATCHER_CONTROL = "control";
    public static final int MATCHER_CONTROL_NUM = 4;
    public static final String MATCHER_SETUP_WIDGET = "setup_widget";
    public static final int MATCHER_SETUP_WIDGET_NUM = 5;
    public static final String MATCHER_SETUP_SEARCH = "setup_search";
    public static final int MATCHER_SETUP_SEARCH_NUM = 6;
    public static final String MATCHER_HISTORY = "history";
    public static final int MATCHER_HISTORY_NUM = 7;
    public static final String MATCHER_TUTORIAL = "tutorial";
    public static final int MATCHER_TUTORIAL_NUM = 8;
    public static final String MATCHER_HIDE_PREVIEW = "hide_preview";
    public static final int MATCHER_HIDE_PREVIEW_NUM = 9;
    public static final int MATCHER_DEFAULT_NUM = 0;
    /**
     * The constant name says DAU while the path text is "notice_active_user_time", the same split
     * as in its table name.
     */
    public static final String MATCHER_NOTICE_DAU_TIME = "notice_active_user_time";
    public static final int MATCHER_NOTICE_DAU_TIME_NUM = 10;
    public static final String MATCHER_BATCH_CONTROLLER = "batch_controller";
    public static final int MATCHER_BATCH_CONTROLLER_NUM = 11;
    public static final String MATCHER_WIDGET_BATCH_DATA_INFO = "widget_batch_data_info";
    public static final int MATCHER_WIDGET_BATCH_DATA_INFO_NUM = 12;
    public static final String MATCHER_SETUP_WIDGET_BATCH_DATA_INFO = "setup_widget_batch_data_info";
    public static final int MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM = 13;
    public static final String MATCHER_NOTICE_DRESSUP_TIME = "notice_dressup_time";
    public static final int MATCHER_NOTICE_DRESSUP_TIME_NUM = 14;
    public static final String MATCHER_LIMITED_APP = "limited_app";
    public static final int MATCHER_LIMITED_APP_NUM = 15;
    public static final String MATCHER_LIMITED_THEME = "limited_theme";
    public static final String MATCHER_LIMITED_WIDGET = "limited_widget";
    public static final String MATCHER_LIMITED_SEARCH = "limited_search";
    public static final String MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO = "limited_widget_batch_data_info";
    public static final String MATCHER_REVIEW_STATUS = "review_status";
    public static final String MATCHER_LIMITED_APP_TIME = "limited_app_time";


    //Flag
    public static final int BATCH_STATUS_NONE = 0;
    /**
     * Batch flags: 0 is none, and 1 and 2 line up with the tap_ and new_ prefixes of the columns
     * in COLUMN_WIDGET_BATCH_DATA_INFO.
     */
    public static final int BATCH_STATUS_TAP = 1;
    public static final int BATCH_STATUS_NEW = 2;

    /**
     * Time
     */
    public static final int QUARTER_HOURS_SECONDS = 60 * 15;
    /**
     * Durations in seconds: 60 * 15 is 900 and 60 * 60 * 24 is 86400. Multiplying 86400 by 1000
     * for milliseconds gives 86,400,000, still well inside the int range.
     */
    public static final int SHARE_MINUTES_SECONDS = 60;
    public static final int ONE_DAY_SECONDS = 60 * 60 * 24;

    //Review
    public static final int REVIEW_STATUS_NONE = 0;
    /**
     * Review statuses run from 0 for none to 3 for never, with no gaps.
     */
    public static final int REVIEW_STATUS_REVIEWED = 1;
    public static final int REVIEW_STATUS_LATER = 2;
    public static final int REVIEW_STATUS_NEVER = 3;

    public static final int TUTORIAL_MAX_SIZE = 4;

    //----------------------------------------------------------------------------
    // Following codes is written in order to use column in table.
    //----------------------------------------------------------------------------
    public static final String[] COLUMN_THEME = {
            "_id",
            "ref_value",
            "preview_data",
            "title",
            "create_time",
            "version"
    };

    /**
     * A trailing comma inside an array initializer adds no element, so COLUMN_WIDGET has five
     * entries. "_id" sits at index 0, as it does in every COLUMN_ array here.
     */
    public static final String[] COLUMN_WIDGET = {
            "_id",
            "base_default",
            "base_press",
            "icon_press",
            "mike_press",
    };

    /**
     * Fourteen entries, with ref_value at index 1 and search_url at index 2, up to
     * seach_window_press at index 13. The "seach_" spelling is what this array holds, so lookups
     * must match it exactly.
     */
    public static final String[] COLUMN_SEARCH = {
            "_id",
            "ref_value",
            "search_url",
            "ic_character",
            "ic_mike",
            "ic_search",
            "ic_delete",
            "ic_background",
            "ic_background_press",
            "search_background",
            "history_background",
            "seach_window",
            "seach_window_focus",
            "seach_window_press",
    };

    /**
     * Four entries. widget_id sits at index 1 here and also at index 1 in COLUMN_SEARCH_HISTORY.
     */
    public static final String[] COLUMN_SETUP_CONTROL = {
            "_id",
            "widget_id",
            "provider_name_base",
            "provider_name_set",
    };

    /**
     * Same names as COLUMN_WIDGET with provider_name inserted at index 1, so every later column
     * sits one index higher: base_default is index 1 in COLUMN_WIDGET but index 2 here.
     */
    public static final String[] COLUMN_SETUP_WIDGET = {
            "_id",
            "provider_name",
            "base_default",
            "base_press",
            "icon_press",
            "mike_press",
    };

    /**
     * Likewise COLUMN_SEARCH with provider_name at index 1, giving fifteen entries. ref_value
     * moves from index 1 to 2, and seach_window_press moves from 13 to 14.
     */
    public static final String[] COLUMN_SETUP_SEARCH = {
            "_id",
            "provider_name",
            "ref_value",
            "search_url",
            "ic_character",
            "ic_mike",
            "ic_search",
            "ic_delete",
            "ic_background",
            "ic_background_press",
            "search_background",
            "history_background",
            "seach_window",
            "seach_window_focus",
            "seach_window_press",
    };
    /**
     * Four entries: search_word at index 2 and date_time at index 3.
     */
    public static final String[] COLUMN_SEARCH_HISTORY = {
            "_id",
            "widget_id",
            "search_word",
            "date_time",
    };
    public static final String[] COLUMN_TUTORIAL = {
            "_id",
            "image",
    };
    public static final String[] COLUMN_HIDE_PREVIEW = {
            "_id",
            "provider_name",
            "column_id",
    };
    public static final String[] COLUMN_NOTICE_DAU_TIME = {
            "_id",
            "notice_dau_time",
            "search_dau_time",
    };
    /**
     * The last entry is spelled "packege_name", while COLUMN_LIMITED_APP, COLUMN_REVIEW_STATUS and
     * COLUMN_LIMITED_APP_TIME use "package_name". A lookup must use the exact spelling held by its
     * own array.
     */
    public static final String[] COLUMN_BATCH_CONTROLLER = {
            "_id",
            "batch_status",
            "status_update_time",
            "server_update_time",
            "server_register_time",
            "packege_name",
    };
    /**
     * Nine entries: _id plus each combination of tap or new, batch or batch_icon, and default or
     * press, which is two times two times two.
     */
    public static final String[] COLUMN_WIDGET_BATCH_DATA_INFO = {
            "_id",
            "tap_batch_default",
            "tap_batch_press",
            "new_batch_default",
            "new_batch_press",
            "tap_batch_icon_default",
            "tap_batch_icon_press",
            "new_batch_icon_default",
            "new_batch_icon_press",
    };
    /**
     * COLUMN_WIDGET_BATCH_DATA_INFO with provider_name at index 1, for ten entries in all.
     */
    public static final String[] COLUMN_SETUP_WIDGET_BATCH_DATA_INFO = {
            "_id",
            "provider_name",
            "tap_batch_default",
            "tap_batch_press",
            "new_batch_default",
            "new_batch_press",
            "tap_batch_icon_default",
            "tap_batch_icon_press",
            "new_batch_icon_default",
            "new_batch_icon_press",
    };
    public static final String[] COLUMN_NOTICE_DRESSUP_TIME = {
            "_id",
            "notice_dressup_dau_time",
            "dressup_last_time",
    };
    public static final String[] COLUMN_LIMITED_APP = {
            "_id",
            "package_name",
    };

    /**
     * Same names in the same order as COLUMN_THEME, so an index taken from one array gives the
     * same column name in the other. The LIMITED arrays below mirror COLUMN_WIDGET, COLUMN_SEARCH
     * and COLUMN_WIDGET_BATCH_DATA_INFO in the same way.
     */
    public static final String[] COLUMN_LIMITED_THEME = {
            "_id",
            "ref_value",
            "preview_data",
            "title",
            "create_time",
            "version"
    };

    public static final String[] COLUMN_LIMITED_WIDGET = {
            "_id",
            "base_default",
            "base_press",
            "icon_press",
            "mike_press",
    };
    public static final String[] COLUMN_LIMITED_SEARCH = {
            "_id",
            "ref_value",
            "search_url",
            "ic_character",
            "ic_mike",
            "ic_search",
            "ic_delete",
            "ic_background",
            "ic_background_press",
            "search_background",
            "history_background",
            "seach_window",
            "seach_window_focus",
            "seach_window_press",
    };
    public static final String[] COLUMN_LIMITED_WIDGET_BATCH_DATA_INFO = {
            "_id",
            "tap_batch_default",
            "tap_batch_press",
            "new_batch_default",
            "new_batch_press",
            "tap_batch_icon_default",
            "tap_batch_icon_press",
            "new_batch_icon_default",
            "new_batch_icon_press",
    };

    /**
     * Four entries: change_count at index 2 and status at index 3.
     */
    public static final String[] COLUMN_REVIEW_STATUS = {
            "_id",
            "package_name",
            "change_count",
            "status",
    };
    /**
     * Three entries, with package_name at index 1 spelled as in COLUMN_LIMITED_APP.
     */
    public static final String[] COLUMN_LIMITED_APP_TIME = {
            "_id",
            "package_name",
            "share_time",
    };
}
