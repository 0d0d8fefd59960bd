/*
 * Tests the rating prompt that AppRate raises from the tutorial and search screens. It stays
 * hidden for three launches and shows an AppRateDialog on the fourth. Each choice resets the
 * launch count; review, contact and never also stop later prompts. launchTutorial counts launches
 * by building activities and reads the newest dialog through ShadowDialog. click presses a button
 * and checks that the dialog closed and the count went back to 0.
 */
package com.tornelor.android.themewidget.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tornelor.android.themewidget.AsSearchActivity;
import com.tornelor.android.themewidget.AsTutorialActivity;
import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.rate.ui.AppRateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

    /**
     * The newest tutorial built; used as the context for AppRate.getInstance and for reading
     * started activities.
     */
    private AsTutorialActivity mLast;

    @Before
    public void freshSingleton() {
        // The singleton outlives the test's application; each test needs its own.
        ReflectionHelpers.setStaticField(AppRate.class, "sSingleton", null);
    }

    /** Starts the tutorial the way the launcher path does, n times; returns the dialog shown, if any. */
    private Dialog launchTutorial(int times) {
        // Clears the newest dialog, so null means no launch in this call showed a prompt.
        ShadowDialog.reset();
        for (int i = 0; i < times; i++) {
            Intent intent = new Intent().putExtra("Ref", (String) null);
            mLast = Robolectric.buildActivity(AsTutorialActivity.class, intent).setup().get();
        }
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the work posted to the main looper, so the button handler and dismissal finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, AppRate.getInstance(mLast).getLaunchTimes());
    }

    @Test
    public void fourthLaunchShowsPromptAndReviewOpensMarketAndStopsPrompts() {
        assertNull(launchTutorial(3));
        // The launch count carries over between calls, so this single launch is the fourth.
        Dialog dialog = launchTutorial(1);
        assertTrue(dialog instanceof AppRateDialog);
        assertTrue(dialog.isShowing());

        click(dialog, R.id.app_rate_dialog_review_button);
        Intent market = shadowOf(mLast).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.tornelor.android.themewidget", market.getDataString());

        // After review, four more launches show nothing.
        assertNull(launchTutorial(4));
    }

    @Test
    public void searchScreenLaunchCountsAndItsResumeShowsPrompt() {
        assertNull(launchTutorial(3));
        Intent widgetTap = new Intent().putExtra("Ref", "dressapps");
        // After three tutorial launches, this search screen launch counts as the fourth, and its
        // setup, which reaches resume, shows the prompt.
        Robolectric.buildActivity(AsSearchActivity.class, widgetTap).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppRateDialog);
    }

    @Test
    public void laterAndBackOnlyResetTheCount() {
        click(launchTutorial(4), R.id.app_rate_dialog_later_button);

        Dialog dialog = launchTutorial(4);
        assertTrue(dialog.isShowing());
        // Cancelling stands in for back and resets the count as later does.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppRate.getInstance(mLast).getLaunchTimes());

        // Unlike review, contact and never, these choices let the prompt return after four more
        // launches.
        assertTrue(launchTutorial(4).isShowing());
    }

    @Test
    public void contactOpensHelpPageAndStopsPrompts() {
        click(launchTutorial(4), R.id.app_rate_dialog_contact_text_view);
        // The help page is read from the application's shadow rather than from the activity's.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(browser.getDataString(),
                browser.getDataString().startsWith("https://themewidget.tornelor.com/help/?ref=dressapps&"));

        assertNull(launchTutorial(4));
    }

    @Test
    public void neverStopsPrompts() {
        click(launchTutorial(4), R.id.app_rate_dialog_never_button);
        assertNull(launchTutorial(4));
    }
}
