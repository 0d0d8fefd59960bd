/*
 * Checks when the review prompt is due and what its Later and Never buttons store. isNeedsReview
 * is called repeatedly per package, and the stored count and status are read back through
 * AsDbAccess. The second test shows the real dialog fragment on a settings screen and clicks its
 * buttons.
 */
package com.tornelor.android.themewidget;

import static com.tornelor.android.themewidget.ThemeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableReviewStatus;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.ui.ThemeReviewDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ThemeTestSupport.DeviceGetType.class, ThemeTestSupport.DevicePendingResult.class})
public class ThemeReviewDialogFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // Calls isNeedsReview the given number of times and records 'R' for a yes and '-' for a no.
    // "--R--R" means the third and sixth calls asked.
    private String asked(String packageName, int times) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < times; i++) {
            shown.append(ThemeReviewDialogFragment.isNeedsReview(app, packageName) ? 'R' : '-');
        }
        return shown.toString();
    }

    @Test
    public void everyThirdApplicationOfAPackageAsksUnlessReviewedOrNever() {
        assertEquals("--R--R", asked("a.b", 6));
        // Counts are kept per package, so c.d starts its own count.
        assertEquals("--R", asked("c.d", 3));
        // A change count of -1 leaves the stored count as it is, and status 2 keeps the
        // every-third prompt. The total traced: 6 + 3 + 3 + 3 calls gives the 15 checked below, so
        // calls still count while prompting is off.
        AsDbAccess.updateReviewStatus(app, new TableReviewStatus("a.b", -1, 2));
        assertEquals("--R", asked("a.b", 3));
        // Statuses 1 and 3 stop the prompt.
        for (int status : new int[] {1, 3}) {
            AsDbAccess.updateReviewStatus(app, new TableReviewStatus("a.b", -1, status));
            assertEquals("---", asked("a.b", 3));
        }
        assertEquals(15, AsDbAccess.getReviewStatus(app, "a.b").mChangeCount);
    }

    @Test
    public void laterAndNeverStoreTheirStatusAndFinishTheScreen() {
        // Later stores status 2 and the naver button stores status 3, matching 2 + i below.
        int[] buttons = {R.id.review_dialog_later, R.id.review_dialog_naver};
        for (int i = 0; i < buttons.length; i++) {
            ThemeSettingActivity activity = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
            // Shows the fragment for bundled theme 1 of this app on a fresh settings screen.
            ThemeReviewDialogFragment.newInstance(new ThemeInfoFetcher(app).findThemeInfo(
                    app.getPackageName() + ".aswidget/", 1, false)).show(activity.getSupportFragmentManager(), null);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog review = ShadowDialog.getLatestDialog();
            review.findViewById(buttons[i]).performClick();
            waitUntil(activity::isFinishing);
            assertEquals(2 + i, AsDbAccess.getReviewStatus(app, app.getPackageName()).mStatus);
        }
    }
}
