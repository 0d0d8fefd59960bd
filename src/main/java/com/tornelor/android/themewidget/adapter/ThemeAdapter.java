/*
 * getView reuses a recycled row when the list offers one and otherwise inflates a new one. Either
 * way, setTheme rebinds the row to the current item and to the LoaderManager the adapter was built
 * with.
 */
package com.tornelor.android.themewidget.adapter;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.ui.InstalledThemeItemView;

import java.util.List;

/**
 * The rows of one theme application's themes. Each row is an InstalledThemeItemView that loads its
 * own preview through the given LoaderManager.
 */
public class ThemeAdapter extends ArrayAdapter<ThemeInfo> {

    private final LoaderManager mLoaderManager;

    public ThemeAdapter(Context context, LoaderManager loaderManager, List<ThemeInfo> themes) {
        super(context, R.layout.installed_theme_item_view, themes);
        mLoaderManager = loaderManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this getView only ever produces InstalledThemeItemView rows.
        InstalledThemeItemView view = (InstalledThemeItemView) convertView;
        if (view == null) {
            // The row is inflated against the parent to get its layout params, but not attached;
            // the list attaches it.
            view = (InstalledThemeItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.installed_theme_item_view, parent, false);
        }
        view.setTheme(getItem(position), mLoaderManager);
        return view;
    }
}
