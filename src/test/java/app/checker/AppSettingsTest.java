/*
 * Robolectric tests of AppSettings.load: the first load writes defaults into the default shared
 * preferences, and later loads pick up edited values. A stored quiet-hours window decides, through
 * DateFormatUtil.isQuietHours, whether SoundPlayer loads the heartbeat sound.
 */
package app.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravotro.android.checkmyserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.res.DateFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void loadStoresTheDefaultsThenTakesTheChangedSettings() {
        AppSettings.load(context);
        assertEquals(22 * 60, prefs.getLong(context.getString(R.string.PREFERENCE_KEY_QUIET_HOURS_START), 0));
        assertEquals(50, prefs.getInt(context.getString(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME), 0));
        assertEquals(15, AppSettings.scheduleMinutes);

        // Schedule and retention are stored as strings and read back as numbers; commit is
        // synchronous, so the next load sees the edits.
        prefs.edit().putString(context.getString(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES), "60")
                .putString(context.getString(R.string.PREFERENCE_KEY_DAYS_TO_KEEP_LOGS), "7")
                .putString(context.getString(R.string.PREFERENCE_KEY_RECOVER_NOTIF_SOUND), "notif_sound4")
                .putBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT), false).commit();
        AppSettings.load(context);
        assertEquals(60, AppSettings.scheduleMinutes);
        assertEquals(7, AppSettings.logRetentionDays);
        assertEquals("notif_sound4", AppSettings.recoverySound);
        assertFalse(AppSettings.soundEnabled);
    }

    private void storeQuietHours(long start, long end) {
        // The modulo wraps both ends into one day: at 23:30, minute 1410, the first test call
        // stores start 2790 % 1440 = 1350 and end 1470 % 1440 = 30, a window across midnight.
        // Reloading copies the values into AppSettings.
        prefs.edit().putBoolean(context.getString(R.string.PREFERENCE_KEY_IS_QUIET_HOURS), true)
                .putLong(context.getString(R.string.PREFERENCE_KEY_QUIET_HOURS_START), start % 1440)
                .putLong(context.getString(R.string.PREFERENCE_KEY_QUIET_HOURS_END), end % 1440).commit();
        AppSettings.load(context);
    }

    private static int heartbeatLoaded(Context context) {
        SoundPlayer player = new SoundPlayer(context);
        player.initialize();
        player.play(0, false);
        // The test reads an id of 0 as the heartbeat never having been loaded.
        return player.soundIds[0];
    }

    @Test
    public void storedQuietHoursWindowMutesTheHeartbeatInsideIt() {
        Calendar now = Calendar.getInstance();
        long minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        // One hour back to one hour ahead always contains now; the added 1440 keeps the start from
        // going negative, so at 00:30 it is 30 + 1380 = 1410.
        storeQuietHours(minutes + 1440 - 60, minutes + 60);
        assertTrue(DateFormatUtil.isQuietHours());
        assertEquals(0, heartbeatLoaded(context));

        // One to two hours ahead never contains now.
        storeQuietHours(minutes + 60, minutes + 120);
        assertFalse(DateFormatUtil.isQuietHours());
        assertNotEquals(0, heartbeatLoaded(context));
    }
}
