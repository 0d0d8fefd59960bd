/*
 * Lists the themes of one installed theme application and opens a dialog to set or share the theme
 * that is tapped. onCreateView passes the application to a ThemeLoader under loader id 0. When the
 * loader delivers, it is destroyed, a header titled with the first theme is added, and the list
 * becomes both the adapter data and mThemes, which the share dialog receives. A limited theme that
 * is not yet shared opens the share dialog, whose answer comes back through onClick. Any other
 * theme opens the confirmation dialog for setting it. onDestroy frees the preview images cached
 * for the application's package.
 */
package com.tornelor.android.themewidget.fragment;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.adapter.ThemeAdapter;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.loader.ThemeLoader;
import com.tornelor.android.themewidget.model.ThemeSharer;
import com.tornelor.android.themewidget.ui.ThemeSettingConfirmDialogFragment;
import com.tornelor.android.themewidget.ui.ThemeShareDialogFlagment;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.PreviewImageCache;

import java.util.List;

public class InstalledThemeFragment extends ListFragment
    implements ThemeShareDialogFlagment.OnClickListener {

    private static final String TAG = InstalledThemeFragment.class.getSimpleName();
    private static final String ARG_THEME_APPLICATION = "section_number";

    private ApplicationInfo mThemeApplication;
    private LoaderManager mLoaderManager;
    private List<ThemeInfo> mThemes;
    private LoaderManager.LoaderCallbacks<List<ThemeInfo>> mCallbacks = new LoaderManager.LoaderCallbacks<List<ThemeInfo>>() {

        @Override
        public Loader<List<ThemeInfo>> onCreateLoader(int id, Bundle args) {
            // The application arrives in the args bundle built in onCreateView, under the same key
            // used for the fragment arguments.
            ApplicationInfo themeApplication = args.getParcelable(ARG_THEME_APPLICATION);
            return new ThemeLoader(getActivity().getApplicationContext(), themeApplication);
        }


        @Override
        public void onLoadFinished(Loader<List<ThemeInfo>> loader, List<ThemeInfo> data) {
            // Destroying loader 0 after its first delivery means the list is filled once, and a
            // later initLoader with id 0 creates a new loader.
            mLoaderManager.destroyLoader(0);

            if (!data.isEmpty()) {
                LayoutInflater inflater = getLayoutInflater(null);
                View headerView = inflater.inflate(R.layout.installed_theme_header_view, null);
                TextView titleTextView = (TextView)headerView.findViewById(R.id.installed_theme_header_title_text_view);
                titleTextView.setText(data.get(0).title);
                // The header is not selectable and is added before setListAdapter, because older
                // ListView versions require headers to be added before the adapter.
                getListView().addHeaderView(headerView, null, false);
            }

            setListAdapter(new ThemeAdapter(getActivity().getApplicationContext(), mLoaderManager, data));
            mThemes = data;
        }

        @Override
        public void onLoaderReset(Loader<List<ThemeInfo>> loader) {

        }
    };

    public static InstalledThemeFragment newInstance(ApplicationInfo themeApplication) {
        InstalledThemeFragment fragment = new InstalledThemeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_THEME_APPLICATION, themeApplication);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_installed_theme, container, false);

        // mThemeApplication is used again in onDestroy to pick which cached images to free.
        mThemeApplication = getArguments().getParcelable(ARG_THEME_APPLICATION);

        Bundle args = new Bundle();
        args.putParcelable(ARG_THEME_APPLICATION, mThemeApplication);

        mLoaderManager = getLoaderManager();
        mLoaderManager.initLoader(0, args, mCallbacks);

        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "destroy.");
        super.onDestroy();
        // 画像キャッシュを解放する
        PreviewImageCache imageCache = PreviewImageCache.getInstance();
        imageCache.removeAllOfPackage(mThemeApplication.packageName);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The header row sits at position 0, so position 1 is the first theme. Because the header
        // is not selectable, taps only reach here for theme rows.
        ThemeInfo theme = (ThemeInfo)getListAdapter().getItem(position - 1);

        Log.d(TAG, "tapped theme: packageName: %s, provider: %s, ref: %s, limited: %b",
                theme.packageName, theme.provider, theme.ref, theme.limited);

        // ダイアログを取得する
        DialogFragment dialog;
        // Only a limited theme whose package AsDbAccess does not report as shared needs the share
        // dialog.
        boolean isShared = AsDbAccess.getLimitedAppStatus(getActivity().getApplicationContext(), theme.packageName);
        if (theme.limited && !isShared) {
            dialog = ThemeShareDialogFlagment.newInstance(mThemes, theme);
            // Setting this fragment as the target gives the share dialog a way to reach it, and
            // this fragment implements the dialog's OnClickListener.
            dialog.setTargetFragment(this, 0);
        } else {
            dialog = ThemeSettingConfirmDialogFragment.newInstance(theme);
        }
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, ThemeInfo theme) {
        // Only the positive button sends the theme; any other button does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ThemeSharer.send(getActivity().getApplicationContext(), theme);
        }
    }

}
