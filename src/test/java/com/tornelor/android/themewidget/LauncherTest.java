/*
 * Resolves the package's launcher intent and creates AsSearchActivity with it. It checks that the
 * activity finishes at once after starting AsTutorialActivity with action_from set to "lancher".
 */
package com.tornelor.android.themewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIntentOpensTheTutorial() {
        // The package name is a literal here, so the lookup must match the installed application
        // id.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tornelor.android.themewidget");
        // The launcher path finishes in onCreate, so a device never starts or resumes it.
        Activity search = Robolectric.buildActivity(AsSearchActivity.class, launch).create().get();

        assertTrue(search.isFinishing());

        // This reads, from the activity's shadow, the first intent it started during creation.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AsTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lancher", next.getStringExtra("action_from"));
    }
}
