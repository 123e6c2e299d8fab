/*
 * Holds every app setting as a static field that the rest of the app reads directly, with the
 * initial values here in force until load runs. load first writes the defaults of the preferences
 * XML into the default SharedPreferences. It then copies each stored value into its field, passing
 * the field's current value as the fallback. The fields are plain statics with no locking, so
 * readers see whatever the last load wrote. The main screen calls load in onCreate (through init)
 * and again in onResume.
 */
package app.checker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravotro.android.checkmyserver.R;

/**
 * The settings the app works with, read from the default SharedPreferences by
 * CheckMyServer.init; the defaults here equal those of preferences.xml.
 */
public class AppSettings {
    /**
     * Read from the key PREFERENCE_KEY_ENABLE_HEARTBEAT; heartbeatEnabled below is the separate
     * switch for the heartbeat notification.
     */
    public static boolean soundEnabled = true;              // heartbeat sound
    public static int soundVolume = 50;
    public static String heartbeatStyle = "heartbeat_style1";
    public static boolean heartbeatEnabled = false;         // heartbeat notification
    public static boolean heartbeatInQuietTime = false;

    public static boolean errorNotify = true;
    public static boolean errorAudio = false;
    public static String errorNotifFrequency = "notif_freq_until_acknowledged";
    public static String errorSound = "notif_sound1";
    public static boolean errorIgnoreQuietHours = false;

    public static boolean warningNotify = true;
    public static boolean warningAudio = false;
    public static String warningNotifFrequency = "notif_freq_until_acknowledged";
    public static String warningSound = "notif_sound1";
    public static boolean warningIgnoreQuietHours = false;

    public static boolean recoverNotify = true;
    public static boolean recoverAudio = false;
    public static String recoverySound = "notif_sound1";
    public static boolean recoverIgnoreQuietHours = false;

    public static boolean quietHoursEnabled = false;
    /**
     * 22 * 60 = 1320 is 22:00 and 7 * 60 = 420 is 07:00. Because start is after end,
     * DateFormatUtil.isQuietHours treats the window as spanning midnight, so 23:30 (1410) and
     * 06:00 (360) are both quiet.
     */
    public static long quietHoursStart = 22 * 60;           // minutes after midnight
    public static long quietHoursEnd = 7 * 60;
    public static boolean quietHoursMuteSpeech = true;

    public static boolean internetWatchdogEnabled = true;   // internet connection watchdog
    public static String connectionLostNotifFrequency = "notif_freq_only_once";
    public static String multiplePushMode = "warnings_and_errors_multiple_push_collapse";
    public static String warningsAndErrorsStyle = "warnings_and_errors_style_background";
    public static String dateFormat = "yyyy-MM-dd";
    public static String timeFormat = "HH:mm:ss";
    /**
     * Interval in minutes of the periodic check; CheckMyServer.scheduleChecks compares it with the
     * stored value to decide whether to enqueue the work again.
     */
    public static int scheduleMinutes = 15;
    public static int logRetentionDays = 30;

    /**
     * Where the internet check connects to. The system properties point it elsewhere: the build's
     * test runs and the README's start point it at this machine.
     */
    public static String internetCheckHost = System.getProperty("checkmyserver.internet.host", "8.8.8.8");
    /**
     * Integer.getInteger falls back to 53 when the property is absent or not a valid integer, just
     * as getProperty above falls back to its default host.
     */
    public static int internetCheckPort = Integer.getInteger("checkmyserver.internet.port", 53);

    /**
     * Applies the defaults of preferences.xml, then reads every setting from the default
     * SharedPreferences. Settings changed on the settings screen take effect on the next call.
     */
    public static void load(Context context) {
        // With readAgain false, the XML defaults are written only on the first call ever, since
        // the framework records that it has done so; later calls never overwrite values the user
        // changed.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

        // Each read passes the field's current value as fallback, so a key missing from the store
        // leaves the field as it was. A value stored under a different type makes the getter throw
        // ClassCastException.
        soundEnabled = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT), soundEnabled);
        soundVolume = p.getInt(context.getString(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME), soundVolume);
        heartbeatStyle = p.getString(context.getString(R.string.PREFERENCE_KEY_HEARTBEAT_STYLE), heartbeatStyle);
        heartbeatEnabled = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT_NOTIFICATION), heartbeatEnabled);
        heartbeatInQuietTime = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_HEARTBEAT), heartbeatInQuietTime);

        errorNotify = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_ERROR_NOTIF), errorNotify);
        errorAudio = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_ERROR_NOTIF_VOICE), errorAudio);
        errorNotifFrequency = p.getString(context.getString(R.string.PREFERENCE_KEY_ERROR_NOTIF_FREQ), errorNotifFrequency);
        errorSound = p.getString(context.getString(R.string.PREFERENCE_KEY_ERROR_NOTIF_SOUND), errorSound);
        errorIgnoreQuietHours = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_ERRORS_NOTIF), errorIgnoreQuietHours);

        warningNotify = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_WARNING_NOTIF), warningNotify);
        warningAudio = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_WARNING_NOTIF_VOICE), warningAudio);
        warningNotifFrequency = p.getString(context.getString(R.string.PREFERENCE_KEY_WARNING_NOTIF_FREQ), warningNotifFrequency);
        warningSound = p.getString(context.getString(R.string.PREFERENCE_KEY_WARNING_NOTIF_SOUND), warningSound);
        warningIgnoreQuietHours = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_WARNING_NOTIF), warningIgnoreQuietHours);

        recoverNotify = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_RECOVER_NOTIF), recoverNotify);
        recoverAudio = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_RECOVER_NOTIF_VOICE), recoverAudio);
        recoverySound = p.getString(context.getString(R.string.PREFERENCE_KEY_RECOVER_NOTIF_SOUND), recoverySound);
        recoverIgnoreQuietHours = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_RECOVER_NOTIF), recoverIgnoreQuietHours);

        quietHoursEnabled = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_IS_QUIET_HOURS), quietHoursEnabled);
        // Stored as long minutes after midnight, so the key must be written with putLong; an int
        // stored there fails the getLong cast.
        quietHoursStart = p.getLong(context.getString(R.string.PREFERENCE_KEY_QUIET_HOURS_START), quietHoursStart);
        quietHoursEnd = p.getLong(context.getString(R.string.PREFERENCE_KEY_QUIET_HOURS_END), quietHoursEnd);
        quietHoursMuteSpeech = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_IS_IF_BTPASS_SUPPRESS_VOICE), quietHoursMuteSpeech);

        internetWatchdogEnabled = p.getBoolean(context.getString(R.string.PREFERENCE_KEY_ENABLE_INTERNET_CONNECTION_WATCHDOG), internetWatchdogEnabled);
        connectionLostNotifFrequency = p.getString(context.getString(R.string.PREFERENCE_KEY_CONNECTION_LOST_NOTIF_FREQ), connectionLostNotifFrequency);
        multiplePushMode = p.getString(context.getString(R.string.PREFERENCE_KEY_WARNINGS_AND_ERRORS_MULTIPLE_PUSH), multiplePushMode);
        warningsAndErrorsStyle = p.getString(context.getString(R.string.PREFERENCE_KEY_WARNINGS_AND_ERRORS_STYLE), warningsAndErrorsStyle);
        dateFormat = p.getString(context.getString(R.string.PREFERENCE_KEY_DATE_FORMAT), dateFormat);
        timeFormat = p.getString(context.getString(R.string.PREFERENCE_KEY_TIME_FORMAT), timeFormat);
        // The settings screen stores these two as text; its dialogs accept only whole numbers.
        scheduleMinutes = Integer.parseInt(p.getString(context.getString(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES), "" + scheduleMinutes));
        // The fallback "" + 30 gives the text "30" when the key is absent. Integer.parseInt throws
        // NumberFormatException for empty or non-digit text; the method then stops there, with all
        // earlier fields already updated.
        logRetentionDays = Integer.parseInt(p.getString(context.getString(R.string.PREFERENCE_KEY_DAYS_TO_KEEP_LOGS), "" + logRetentionDays));
    }
}
