/*
 * Resolves the launcher intent and creates AsSearchActivity with it. It then follows each activity
 * that the current one started, as long as the current one is finishing. The last screen reached
 * is reported by printing its visible texts depth-first, then laid out and drawn into a 480 by 800
 * bitmap written as PNG under target.
 */
package com.tornelor.android.themewidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does: `mvn -q test -Dtest=AppStart`. It follows the launcher
 * intent to the screen it opens, prints that screen's texts and saves target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent is built into AsSearchActivity, the screen it is expected to open
        // first.
        Activity activity = start(AsSearchActivity.class, intent);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The loop stops at the first screen that stays open or that started nothing.
        // getNextStartedActivity takes the intent off the queue, so each hop is followed once.
        while (activity.isFinishing() && next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName());
            activity = start(type, next);
            next = shadowOf(activity).getNextStartedActivity();
        }

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The frame is a fixed 480 by 800 pixels. Measure and layout must run before draw, or the
        // views have no size to paint.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/app-start.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Runs the lifecycle as a device does: an activity that finishes in onCreate goes no further. */
    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // create alone runs onCreate. The later lifecycle steps are skipped for an activity that
        // is already finishing, matching the launcher path.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private static void printTexts(View view) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still printed. Buttons and edit boxes count as TextViews here.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first, in index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
