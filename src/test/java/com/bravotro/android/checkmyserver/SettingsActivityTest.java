/*
 * Opens the settings screen and checks the preferences' summaries and defaults, which items each
 * switch enables, the quiet-hours time picker, the range checks on number fields, the sound
 * preview and the volume seek bar. open builds the activity and keeps its PreferenceFragment. pref
 * looks a preference up by its key resource, and click presses it and then runs the looper so that
 * dialogs and posted work finish. The sound tests reach the shared sound player through static
 * fields and the preference's own player.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.checker.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Context context;
    private PreferenceFragment fragment;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        AppSettings.load(context);
        // The static notifier is cleared so the sound test sees the instance made by this
        // activity.
        SettingsActivity.alertNotifier = null;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the fragment transaction commit before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends Preference> T pref(int key) {
        // The cast is unchecked: the caller chooses the type, and the wrong type fails only where
        // the result is used.
        return (T) fragment.findPreference(context.getString(key));
    }

    private void click(int key) {
        // android.preference ignores clicks on disabled items, so a dependent item must be enabled
        // before it is clicked.
        pref(key).performClick(fragment.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    private static void assertSummaries(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup) {
                assertSummaries((PreferenceGroup) p);
            } else if (!(p instanceof CheckBoxPreference)) {
                // Every preference except check boxes and groups needs a summary. The key is the
                // failure message.
                assertNotNull(p.getKey(), p.getSummary());
            }
        }
    }

    @Test
    public void opensWithEveryPreferenceAndItsSummaryAndTodaysSamples() {
        assertSummaries(fragment.getPreferenceScreen());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The default date format gives today's date as its summary, and the list entries show
        // today's date in each format.
        assertEquals(today, pref(R.string.PREFERENCE_KEY_DATE_FORMAT).getSummary().toString());
        assertTrue(Arrays.asList(((ListPreference) pref(R.string.PREFERENCE_KEY_DATE_FORMAT)).getEntries())
                .contains(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date())));
        assertTrue(pref(R.string.PREFERENCE_KEY_TIME_FORMAT).getSummary().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // Defaults: volume 50, quiet hours from 22:00, a check every 15 minutes.
        assertEquals("50", pref(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME).getSummary().toString());
        assertEquals("22:00", pref(R.string.PREFERENCE_KEY_QUIET_HOURS_START).getSummary().toString());
        assertEquals("15", pref(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES).getSummary().toString());
    }

    @Test
    public void switchesEnableTheirItems() {
        // The heartbeat and the watchdog start switched on, so one click turns each off and
        // disables its items.
        click(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT);
        assertFalse(pref(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME).isEnabled());
        assertFalse(pref(R.string.PREFERENCE_KEY_HEARTBEAT_STYLE).isEnabled());
        click(R.string.PREFERENCE_KEY_ENABLE_INTERNET_CONNECTION_WATCHDOG);
        assertFalse(pref(R.string.PREFERENCE_KEY_CONNECTION_LOST_NOTIF_FREQ).isEnabled());

        int[] quiet = {R.string.PREFERENCE_KEY_QUIET_HOURS_START, R.string.PREFERENCE_KEY_QUIET_HOURS_END,
                R.string.PREFERENCE_KEY_IS_IF_BTPASS_SUPPRESS_VOICE, R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_HEARTBEAT,
                R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_ERRORS_NOTIF, R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_WARNING_NOTIF,
                R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_RECOVER_NOTIF};
        // Quiet hours start switched off. The first click enables all seven dependent items and
        // the second disables them again.
        click(R.string.PREFERENCE_KEY_IS_QUIET_HOURS);
        for (int key : quiet) assertTrue(pref(key).isEnabled());
        click(R.string.PREFERENCE_KEY_IS_QUIET_HOURS);
        for (int key : quiet) assertFalse(pref(key).isEnabled());
    }

    @Test
    public void quietHoursStartIsChosenOnTheTimePicker() {
        click(R.string.PREFERENCE_KEY_IS_QUIET_HOURS);
        click(R.string.PREFERENCE_KEY_QUIET_HOURS_START);
        TimePreference start = pref(R.string.PREFERENCE_KEY_QUIET_HOURS_START);
        start.picker.setCurrentHour(23);
        start.picker.setCurrentMinute(15);
        ((AlertDialog) start.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The time is stored as minutes since midnight in a long: 23 * 60 + 15 = 1395.
        assertEquals(23 * 60 + 15, PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.PREFERENCE_KEY_QUIET_HOURS_START), 0));
        assertEquals("23:15", start.getSummary().toString());
    }

    private static boolean okEnabled(EditTextPreference p, String text) {
        p.getEditText().setText(text);
        // The state of the OK button shows whether the typed text passed the range check.
        return ((AlertDialog) p.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    }

    @Test
    public void outOfRangeMinutesAndDaysDisableOk() {
        click(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES);
        EditTextPreference minutes = pref(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES);
        // 700 and 5 are rejected for the schedule minutes; 60 is accepted.
        assertFalse(okEnabled(minutes, "700"));
        assertFalse(okEnabled(minutes, "5"));
        assertTrue(okEnabled(minutes, "60"));
        // The minutes dialog is closed before the days dialog opens.
        minutes.getDialog().dismiss();

        click(R.string.PREFERENCE_KEY_DAYS_TO_KEEP_LOGS);
        EditTextPreference days = pref(R.string.PREFERENCE_KEY_DAYS_TO_KEEP_LOGS);
        assertFalse(okEnabled(days, "0"));
        assertTrue(okEnabled(days, "30"));
    }

    @Test
    public void choosingASoundPlaysItsPreviewOnlyAfterTheBindings() {
        // Slot 2 is still 0 before any choice, so no preview sound is loaded yet.
        assertEquals(0, SettingsActivity.alertNotifier.soundIds[2]);

        Preference error = pref(R.string.PREFERENCE_KEY_ERROR_NOTIF_SOUND);
        assertTrue(error.getOnPreferenceChangeListener().onPreferenceChange(error, "notif_sound3"));
        assertEquals("notif_sound3", AppSettings.errorSound);
        // The preview plays only after the pool reports the resource as loaded.
        shadowOf(SettingsActivity.alertNotifier.soundPool).notifyResourceLoaded(R.raw.error3, true);
        assertTrue(shadowOf(SettingsActivity.alertNotifier.soundPool).wasResourcePlayed(R.raw.error3));
    }

    @Test
    public void seekBarSetsTheVolume() {
        SeekBarPreference volume = pref(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME);
        // Building the view with a ListView parent creates the seek bar that the callbacks below
        // use.
        volume.getView(null, new ListView(context));
        volume.onProgressChanged(volume.seekBar, 80, true);
        // The value is saved when tracking stops, not on each progress change.
        volume.onStopTrackingTouch(volume.seekBar);

        assertEquals(80, AppSettings.soundVolume);
        assertEquals(80, PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME), 0));
        shadowOf(volume.soundPlayer.soundPool).notifyResourceLoaded(R.raw.heart_beat_down2, true);
        // A progress of 80 plays at 80 / 100 = 0.8 volume.
        assertEquals(0.8f, shadowOf(volume.soundPlayer.soundPool)
                .getResourcePlaybacks(R.raw.heart_beat_down2).get(0).leftVolume, 0.001f);
    }
}
