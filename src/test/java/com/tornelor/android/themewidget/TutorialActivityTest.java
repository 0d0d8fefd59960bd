/*
 * Drives the tutorial screen under Robolectric and checks the intents started by its two click
 * targets, and that both the home button and the back key finish it.
 */
package com.tornelor.android.themewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views can be clicked at
     * once.
     */
    private static AsTutorialActivity launch() {
        Intent intent = new Intent().putExtra("action_from", "lancher").putExtra("Ref", (String) null);
        return Robolectric.buildActivity(AsTutorialActivity.class, intent).setup().get();
    }

    @Test
    public void settingLinkOpensHowtoPageAndGoHomeOpensHomeScreen() {
        AsTutorialActivity tutorial = launch();

        tutorial.findViewById(R.id.tutorial_setting_text_view).performClick();
        Intent browser = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        // Scheme, host and path are joined and compared as one string, so the order of the query
        // parameters does not matter; each parameter is checked on its own below.
        assertEquals("https://themewidget.tornelor.com/howto/", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        assertEquals("dressapps", uri.getQueryParameter("ref"));
        assertEquals(Build.MODEL, uri.getQueryParameter("devicename"));
        assertEquals(Build.VERSION.RELEASE, uri.getQueryParameter("os"));
        Locale locale = Locale.getDefault();
        // lang must be the language and country of the JVM's default locale joined by an
        // underscore, for example "en_US".
        assertEquals(locale.getLanguage() + "_" + locale.getCountry(), uri.getQueryParameter("lang"));
        assertEquals("1.0", uri.getQueryParameter("appversion"));

        tutorial.findViewById(R.id.tutorial_go_to_home_button).performClick();
        // getNextStartedActivity removes each intent it returns, so this is the home intent and
        // not the browser intent already read.
        Intent home = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void backFinishes() {
        AsTutorialActivity tutorial = launch();
        // The key event is handed straight to onKeyDown rather than dispatched through the window.
        tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tutorial.isFinishing());
    }
}
