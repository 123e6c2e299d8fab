/*
 * Picks a raw sound resource for a numeric sound type from the user's AppSettings choices, loads
 * it into a SoundPool and plays it once loading finishes. initialize must run before play, or play
 * returns without sound. release empties the pool and ids again, so initialize is needed once more
 * after it. play and release lock the same instance, and a sound loaded into slot 0 frees the pool
 * from a background thread two seconds after it starts.
 */
package app.checker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.bravotro.android.checkmyserver.R;

import app.res.DateFormatUtil;

public class SoundPlayer {
    public SoundPool soundPool;
    /**
     * Sound ids by slot: slot 0 holds the last load for types 0 and 5, slot 1 the last load for
     * type 1, and slot 2 the last load for every other type.
     */
    public int[] soundIds;
    public final Context context;
    /**
     * The context is stored as given even when it is null, and in that case play returns before
     * doing anything.
     */
    public SoundPlayer(Context context) {
        if(context != null) {
            this.context = context;
        } else {
            this.context = context;
        }
    }
    /**
     * Each case starts from its first resource and switches only when the matching AppSettings
     * string equals one of the localized preference values, so a setting that matches none keeps
     * that first resource. For example, type 3 with warningSound equal to
     * PREFERENCE_VALUE_NOTIF_SOUND4 returns R.raw.warn4. Type 5 always gives hb_error, and any
     * other type gives 0.
     */
    public static int getSoundResource(int sndType, Context ctx) {
        // Every case overwrites this starting value, so it is never returned.
        int sndResourceId = R.raw.recover1;

        switch(sndType){
            case 0:
                sndResourceId = R.raw.heart_beat_up2; // Default;
                // The setting compared here must not be null, since equals is called on it; the
                // same holds for errorSound, warningSound and recoverySound in their cases.
                if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE1)))
                    sndResourceId = R.raw.heart_beat_up2;
                else if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE2)))
                    sndResourceId = R.raw.heart_beat_up3;
                else if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE3)))
                    sndResourceId = R.raw.heart_beat_up4;
                else if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE4)))
                    sndResourceId = R.raw.heart_beat_up5;

                break;
            case 1:
                sndResourceId = R.raw.heart_beat_down2;
                if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE1)))
                    sndResourceId = R.raw.heart_beat_down2;
                else if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE2)))
                    sndResourceId = R.raw.heart_beat_down3;
                else if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE3)))
                    sndResourceId = R.raw.heart_beat_down4;
                else if(AppSettings.heartbeatStyle.equals(ctx.getString(R.string.PREFERENCE_VALUE_HEARTBEAT_STYLE4)))
                    sndResourceId = R.raw.heart_beat_down5;
                break;
            case 2:
                sndResourceId = R.raw.error1;  // default
                if(AppSettings.errorSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND1)))
                    sndResourceId = R.raw.error1;
                else if(AppSettings.errorSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND2)))
                    sndResourceId = R.raw.error2;
                else if(AppSettings.errorSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND3)))
                    sndResourceId = R.raw.error3;
                else if(AppSettings.errorSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND4)))
                    sndResourceId = R.raw.error4;
                else if(AppSettings.errorSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND5)))
                    sndResourceId = R.raw.error5;
                else if(AppSettings.errorSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND6)))
                    sndResourceId = R.raw.error6;
                // ERROR
                break;
            case 3:
                sndResourceId = R.raw.warn1;  // default
                if(AppSettings.warningSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND1)))
                    sndResourceId = R.raw.warn1;
                else if(AppSettings.warningSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND2)))
                    sndResourceId = R.raw.warn2;
                else if(AppSettings.warningSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND3)))
                    sndResourceId = R.raw.warn3;
                else if(AppSettings.warningSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND4)))
                    sndResourceId = R.raw.warn4;
                else if(AppSettings.warningSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND5)))
                    sndResourceId = R.raw.warn5;
                else if(AppSettings.warningSound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND6)))
                    sndResourceId = R.raw.warn6;
                break;
            case 4:
                sndResourceId = R.raw.recover1;  // default
                if(AppSettings.recoverySound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND1)))
                    sndResourceId = R.raw.recover1;
                else if(AppSettings.recoverySound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND2)))
                    sndResourceId = R.raw.recover2;
                else if(AppSettings.recoverySound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND3)))
                    sndResourceId = R.raw.recover3;
                else if(AppSettings.recoverySound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND4)))
                    sndResourceId = R.raw.recover4;
                else if(AppSettings.recoverySound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND5)))
                    sndResourceId = R.raw.recover5;
                else if(AppSettings.recoverySound.equals(ctx.getString(R.string.PREFERENCE_VALUE_NOTIF_SOUND6)))
                    sndResourceId = R.raw.recover6;
                // Recovery
                break;
            case 5:
                sndResourceId = R.raw.hb_error;
                break;
            default:
                sndResourceId = 0;
                break;
        }
        return sndResourceId;
    }

    /**
     * Safe to call twice because the pool is null-checked. After release, play does nothing until
     * initialize runs again. play and release hold the same lock, so the delayed cleanup thread
     * cannot null the pool while play is using it.
     */
    public final synchronized void release() {
        soundIds = null;
        if(soundPool != null)
            soundPool.release();

        soundPool = null;
    }
    /**
     * soundVolume is read as a percentage, so 75 becomes 0.75f, in the 0 to 1 range that SoundPool
     * takes for each channel.
     */
    public float getVolume() {
        return AppSettings.soundVolume / 100.0f;
    }
    /**
     * Each call creates a new pool with room for five parallel streams and a fresh six-slot id
     * array; before Lollipop the older constructor plays on the music stream.
     */
    public void initialize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds = new int[6];
    }
    /**
     * Each call loads the sound anew and plays it only when loading completes, so the sound starts
     * asynchronously after this method returns.
     */
    public synchronized void play(int type, boolean bypassQuietHours) {
        if(AppSettings.soundEnabled == false)
            return;
        if(this.context == null)
            return;
        if(soundPool == null)
            return;
        // Checking both the pool and the ids means a call after release, or before initialize,
        // plays nothing.
        if(soundIds == null)
            return;

        // Without bypassQuietHours, heartbeat types 0 and 1 are muted during quiet time unless
        // heartbeatInQuietTime allows them.
        if(bypassQuietHours == false && (type == 0 || type == 1))
            if(AppSettings.heartbeatInQuietTime == false && DateFormatUtil.isQuietHours())
                return;

        // Types 2, 3 and 4 keep this full volume, while types 0, 1 and 5 follow the volume
        // setting.
        float volume = 1.0f;

        switch(type){
            case 1:
            case 0:
                volume = getVolume();
                break;
            case 5:
                volume = getVolume();
                break;
            default:
                break;
        }
        // The anonymous listener needs a final copy of the volume, and it plays every completed
        // load at the volume of this call.
        final float listenerVolume = volume;
        // The listener reads this pool's ids, which the cleanup thread cannot null under it.
        final int[] poolSoundIds = soundIds;
        int sndResId = getSoundResource(type, context);

        switch(type){
            case 0:
            case 5:
                // The sample id returned by load is stored so the listener can recognise the
                // slot-0 sound when it completes.
                soundIds[0] = soundPool.load(context, sndResId, 1);
                break;
            case 1:
                soundIds[1] = soundPool.load(context, sndResId, 1);
                break;
            default:
                soundIds[2] = soundPool.load(context, sndResId, 1);
                break;
        }


        // A pool holds one load listener, so this replaces the one set by an earlier play call.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, final int sampleId, int status) {
                // Plays once at priority 1, with no loop and normal rate.
                pool.play(sampleId, listenerVolume, listenerVolume, 1, 0, 1.0f);

                // Free the pool shortly after the first slot's sound has started
                if(sampleId == poolSoundIds[0]) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The 2000 ms wait runs on this new thread, so the load callback
                                // returns at once.
                                Thread.sleep(2000);
                                Log.i("tagjob", "Cleaning SoundPool");
                                release();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }
}
