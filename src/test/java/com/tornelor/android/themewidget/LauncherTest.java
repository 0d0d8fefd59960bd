package com.tornelor.android.themewidget;

import static org.junit.Assert.assertEquals;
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
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tornelor.android.themewidget");
        Activity search = Robolectric.buildActivity(AsSearchActivity.class, launch).setup().get();

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AsTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lancher", next.getStringExtra("action_from"));
    }
}
