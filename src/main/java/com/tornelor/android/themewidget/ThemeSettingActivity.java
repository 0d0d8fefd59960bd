/*
 * Loads the installed theme applications once with a Loader and turns the result into a ViewPager
 * of fragments. Confirming a theme in the dialog stores it in mTheme, which survives recreation
 * through the saved state. It also starts ThemeRegistrationActivity for a result, with the widget
 * id, provider base, tap tag and provider as extras. On a successful result the screen passes the
 * data back as its own result and starts AsWidgetService with it. It then either closes or first
 * shows the review dialog.
 */
package com.tornelor.android.themewidget;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.fragment.AdditionalThemesFragment;
import com.tornelor.android.themewidget.fragment.InstalledThemeFragment;
import com.tornelor.android.themewidget.loader.ThemeApplicationLoader;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.ui.ThemeReviewDialogFragment;
import com.tornelor.android.themewidget.ui.ThemeSettingConfirmDialogFragment;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.ThemeTagBuilder;
import com.tornelor.android.themewidget.widget.AsWidgetService;

import java.util.List;

/**
 * The widget's configure screen: one page per theme application, this application last, then the
 * page of more themes. A confirmed theme is registered by ThemeRegistrationActivity.
 */
public class ThemeSettingActivity extends FragmentActivity implements
        ThemeSettingConfirmDialogFragment.OnClickListener {

    private static final String STATE_THEME = "theme";

    /**
     * This is the theme last confirmed. onActivityResult reads its package name, provider, column
     * and limited flag, so it must be set before a successful result arrives.
     */
    private ThemeInfo mTheme;

    private LoaderManager.LoaderCallbacks<List<ApplicationInfo>> mCallbacks =
            new LoaderManager.LoaderCallbacks<List<ApplicationInfo>>() {
        @Override
        public Loader<List<ApplicationInfo>> onCreateLoader(int id, Bundle args) {
            // Loader id 0 is the only one used: onCreate starts it and onLoadFinished destroys it.
            return new ThemeApplicationLoader(ThemeSettingActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<ApplicationInfo>> loader, final List<ApplicationInfo> apps) {
            // The loader reloads on every start; the pages are built from its first result only.
            getSupportLoaderManager().destroyLoader(0);
            ViewPager pager = (ViewPager) findViewById(R.id.theme_setting_pager);
            // Pages map by position. With two apps, positions 0 and 1 each show an
            // InstalledThemeFragment and position 2 shows the additional themes; an empty list
            // leaves only the additional page.
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    if (position < apps.size()) {
                        return InstalledThemeFragment.newInstance(apps.get(position));
                    }
                    // The last page receives the whole app list as well as the ref string.
                    return AdditionalThemesFragment.newInstance(apps, getString(R.string.ref));
                }

                @Override
                public int getCount() {
                    return apps.size() + 1;
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<List<ApplicationInfo>> loader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_setting);
        if (savedInstanceState != null) {
            // The registration's result may reach a recreated screen.
            mTheme = savedInstanceState.getParcelable(STATE_THEME);
        }
        getSupportLoaderManager().initLoader(0, null, mCallbacks);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_THEME, mTheme);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, ThemeInfo theme) {
        // Any other button leaves both mTheme and the screen as they were.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        mTheme = theme;
        Intent intent = new Intent(this, ThemeRegistrationActivity.class);
        // The screen's own action and widget id are carried over; without an id in the starting
        // intent, the registration gets INVALID_APPWIDGET_ID.
        intent.setAction(getIntent().getAction());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        // The provider base is this package name followed by Constants.IDENTIFIER.
        intent.putExtra(Constants.EXTRA_PROVIDER_BASE, getPackageName() + Constants.IDENTIFIER);
        intent.putExtra(Constants.EXTRA_TAP_TAG,
                ThemeTagBuilder.create(theme.provider, theme.column, theme.ref, theme.limited));
        intent.putExtra(Constants.EXTRA_TAP_PROVIDER, theme.provider);
        startActivityForResult(intent, Constants.REQUEST_CODE_CONFIGURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are three outcomes. Any other request code closes the screen. A configure result
        // with RESULT_OK registers the theme. A configure result with any other code does nothing,
        // so the pages stay open for another choice.
        if (requestCode != Constants.REQUEST_CODE_CONFIGURE) {
            // The review dialog's result: the theme is set, so the screen closes.
            finish();
        } else if (resultCode == RESULT_OK) {
            // The registration's data is passed on as this screen's result, so the widget host
            // receives it when the screen finishes.
            setResult(RESULT_OK, data);
            // The service gets a retargeted copy of the result intent, so data itself keeps its
            // own component.
            startService(new Intent(data).setClass(this, AsWidgetService.class));
            // This needs mTheme, set by onClick or restored in onCreate; its package name decides
            // whether the review dialog is due.
            if (ThemeReviewDialogFragment.isNeedsReview(this, mTheme.packageName)) {
                // The listed theme has no preview; the review dialog shows one.
                ThemeInfo theme = new ThemeInfoFetcher(this).findThemeInfo(
                        mTheme.provider, mTheme.column, mTheme.limited);
                ThemeReviewDialogFragment.newInstance(theme).show(getSupportFragmentManager(), null);
            } else {
                finish();
            }
        }
    }
}
