/*
 * Checks SoundPlayer against AppSettings. getSoundResource maps indices 0 to 5 to raw resources by
 * the chosen heartbeat style and alert sounds. Playback through a shadowed SoundPool follows
 * soundVolume for the heartbeat and skips loading the heartbeat during quiet hours.
 */
package app.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bravotro.android.checkmyserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Resets the static settings from the stored preferences before each test, so values
        // changed by another test do not carry over.
        AppSettings.load(context);
    }

    @Test
    public void soundsFollowTheChosenStyles() {
        AppSettings.heartbeatStyle = context.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE3);
        AppSettings.errorSound = context.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND2);
        AppSettings.warningSound = context.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND6);
        AppSettings.recoverySound = context.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND4);
        assertEquals(R.raw.heart_beat_up4, SoundPlayer.getSoundResource(0, context));
        assertEquals(R.raw.heart_beat_down4, SoundPlayer.getSoundResource(1, context));
        assertEquals(R.raw.error2, SoundPlayer.getSoundResource(2, context));
        assertEquals(R.raw.warn6, SoundPlayer.getSoundResource(3, context));
        assertEquals(R.raw.recover4, SoundPlayer.getSoundResource(4, context));
        assertEquals(R.raw.hb_error, SoundPlayer.getSoundResource(5, context));
    }

    @Test
    public void heartbeatPlaysAtTheVolumeSetAndIsMutedInQuietHours() {
        AppSettings.soundVolume = 40;
        SoundPlayer player = new SoundPlayer(context);
        player.initialize();
        ShadowSoundPool pool = shadowOf(player.soundPool);
        // Played before its load completes; the playback shows up only after the shadow reports
        // the resource loaded.
        player.play(1, false);
        pool.notifyResourceLoaded(R.raw.heart_beat_down2, true);
        // A soundVolume of 40 becomes a volume of 0.4.
        assertEquals(0.4f, pool.getResourcePlaybacks(R.raw.heart_beat_down2).get(0).leftVolume, 0.001f);

        AppSettings.quietHoursEnabled = true;
        AppSettings.quietHoursStart = 0;
        // Start 0 and end 1440 cover the whole day.
        AppSettings.quietHoursEnd = 24 * 60;
        // A new pool is built, so its shadow has to be fetched again.
        player.release();
        player.initialize();
        pool = shadowOf(player.soundPool);
        player.play(1, false);
        player.play(2, false);
        pool.notifyResourceLoaded(R.raw.error1, true);
        // alerts play at full volume; the heartbeat was never even loaded
        assertEquals(1.0f, pool.getResourcePlaybacks(R.raw.error1).get(0).leftVolume, 0.001f);
        final ShadowSoundPool quietPool = pool;
        // Reporting a load for the heartbeat throws because that resource was never submitted to
        // the pool.
        assertThrows(IllegalArgumentException.class, () -> quietPool.notifyResourceLoaded(R.raw.heart_beat_down2, true));
    }
}
