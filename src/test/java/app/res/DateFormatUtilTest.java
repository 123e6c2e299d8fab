/*
 * Tests DateFormatUtil.isQuietHours against windows placed around the current minute of day
 * through the static AppSettings fields.
 */
package app.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checker.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DateFormatUtilTest {

    /** Quiet hours (minutes after midnight) hold inside start..end, also when spanning midnight. */
    @Test
    public void quietHours() {
        Calendar c = Calendar.getInstance();
        // m counts minutes since midnight, for example 13:25 gives 805; each % 1440 below wraps a
        // window end past midnight.
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        AppSettings.quietHoursEnabled = true;
        AppSettings.quietHoursStart = (m + 10) % 1440;   // over midnight: all but m+5..m+10
        AppSettings.quietHoursEnd = (m + 5) % 1440;
        assertTrue(DateFormatUtil.isQuietHours());
        AppSettings.quietHoursStart = (m + 5) % 1440;
        AppSettings.quietHoursEnd = (m + 10) % 1440;
        assertFalse(DateFormatUtil.isQuietHours());
        // The window runs from one minute before m to one minute after, written as (m + 1439) %
        // 1440 so it still wraps correctly when m is 0.
        AppSettings.quietHoursStart = (m + 1439) % 1440;
        AppSettings.quietHoursEnd = (m + 1) % 1440;
        assertTrue(DateFormatUtil.isQuietHours());
        // With quiet hours disabled the result is false whatever the window.
        AppSettings.quietHoursEnabled = false;
        assertFalse(DateFormatUtil.isQuietHours());
    }
}
