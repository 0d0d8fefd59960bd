/*
 * Drives ThemeRegistrationActivity as the widget configure step does, with a tag that names this
 * app's own provider. It then checks what follows the registration. The first registration opens
 * the instruction page and reports RESULT_OK with the widget id once that page closes, and a later
 * one finishes at once. A theme that cannot be read shows a failure dialog instead. Each of its
 * buttons cancels the registration, and two of them first open a page. register waits out the
 * progress dialog, so each test looks at the settled outcome.
 */
package com.tornelor.android.themewidget;

import static com.tornelor.android.themewidget.ThemeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThemeRegistrationActivityTest {
    /**
     * Package name; the provider base used in the extras is this name plus ".aswidget/".
     */
    private static final String OWN = "com.tornelor.android.themewidget";

    /**
     * Registers the bundled theme column for widget 5. The tag reads provider:column:ref:limited.
     */
    private static ThemeRegistrationActivity register(int column) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)
                .putExtra("ProviderBase", OWN + ".aswidget/")
                .putExtra("tap_tag", OWN + ".aswidget/:" + column + ":dressapps:false")
                .putExtra("tap_provider", OWN + ".aswidget/");
        // Clears the dialogs of earlier calls, so shown.get(0) is this activity's progress dialog.
        ShadowDialog.reset();
        ThemeRegistrationActivity activity = Robolectric.buildActivity(ThemeRegistrationActivity.class, intent)
                .setup().get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ProgressDialog progress = (ProgressDialog) shown.get(0);
        assertEquals(activity.getString(R.string.setting_progress_dialog_message), shadowOf(progress).getMessage());
        assertFalse(shadowOf(progress).isCancelable());
        // waitUntil polls until the progress dialog has closed. Idling the main looper then runs
        // any queued main-thread work before the caller checks the result.
        waitUntil(() -> !progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstRegistrationShowsTheInstructionPageOnce() {
        ThemeRegistrationActivity first = register(1);
        // The page is started for a result, and its Ref extra is the ref part of the tag,
        // "dressapps".
        IntentForResult instruct = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(AsInstructionActivity.class.getName(), instruct.intent.getComponent().getClassName());
        assertEquals("dressapps", instruct.intent.getStringExtra("Ref"));

        AsInstructionActivity page = Robolectric.buildActivity(AsInstructionActivity.class, instruct.intent)
                .setup().get();
        WebView web = (WebView) page.findViewById(R.id.instruction_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://themewidget.tornelor.com/instruction/?ref=dressapps&devicename="));
        assertTrue(shadowOf(web).getWebViewClient() instanceof AsWebViewClient);
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("dressapps", headers.get("ref"));
        assertTrue(headers.containsKey("homeapp"));
        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // client still answers true for the unhandled scheme, without throwing.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nohandler://page"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The page's result is handed back by hand. The first activity then finishes with
        // RESULT_OK and widget id 5.
        shadowOf(first).receiveResult(instruct.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(5, shadowOf(first).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(first.isFinishing());

        // A second registration, with column 2, starts no instruction page and finishes OK at
        // once.
        ThemeRegistrationActivity later = register(2);
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivityForResult());
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
    }

    @Test
    public void unreadableThemeShowsTheFailureDialogWhoseButtonsOpenPagesAndCancel() {
        // Expected URL prefix for each button, in order. null means the negative button starts
        // nothing.
        String[] opened = {"market://details?id=" + OWN, "https://themewidget.tornelor.com/help/", null};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < buttons.length; i++) {
            // Column 99 gives a theme that cannot be read, so the failure dialog is shown.
            ThemeRegistrationActivity activity = register(99);
            AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(failed.isShowing());
            failed.getButton(buttons[i]).performClick();
            // The button click ends the activity; this waits until it is finishing.
            waitUntil(activity::isFinishing);
            Intent view = shadowOf(activity).getNextStartedActivity();
            if (opened[i] == null) {
                assertNull(view);
            } else {
                assertTrue(view.getData().toString().startsWith(opened[i]));
            }
            // Every button ends in RESULT_CANCELED, and the result still carries widget id 5.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }
}
