/*
 * Turns widget broadcasts into AsWidgetService start commands. An update carries the update action
 * and the widget id. A deletion carries the id with the stop flag and no action, so the two kinds
 * differ in both action and extras.
 */
package com.tornelor.android.themewidget.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.tornelor.android.themewidget.util.Constants;

/**
 * The search widget's provider. It hands every update and removal to AsWidgetService, one command
 * per widget.
 */
public class AsWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Three ids give three separate commands; an empty array starts nothing.
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, AsWidgetService.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startService(intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, AsWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // No action is set here; EXTRA_STOP_SERVICE set to true is what marks the command as a
            // removal.
            intent.putExtra(Constants.EXTRA_STOP_SERVICE, true);
            context.startService(intent);
        }
    }
}
