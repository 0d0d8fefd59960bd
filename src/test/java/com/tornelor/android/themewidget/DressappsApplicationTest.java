/*
 * Checks that the application object is DressappsApplication and that its startup wrote the
 * expected line as the first log entry under the crash-reporting library's tag. With no such
 * entry, get(0) throws and the test fails.
 */
package com.tornelor.android.themewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DressappsApplicationTest {

    @Test
    public void appStartStartsCrashReporting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DressappsApplication);
        assertEquals("with com.tornelor.android.themewidget [Crashlytics]",
                ShadowLog.getLogsForTag("Fabric").get(0).msg);
    }
}
