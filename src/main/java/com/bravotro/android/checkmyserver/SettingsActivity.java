/*
 * Builds the app's settings screen from a preferences resource and keeps each preference's
 * summary, enabled state and sound preview in step with its stored value. A PreferenceFragment
 * looks up preferences into static fields, adds range checks to two numeric text fields and fills
 * the date and time format lists. It then passes each listed preference to bindPreferenceSummary,
 * which attaches one shared change listener and calls it once with the stored value. That listener
 * reads the static fields, so they must be assigned before the bindings run. A static SoundPlayer
 * is created after the activity is created and released on destroy.
 */
package com.bravotro.android.checkmyserver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.res.DateFormatUtil;

import app.checker.AppSettings;
import app.checker.SoundPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// This is main settings screen activity
public class SettingsActivity extends PreferenceActivity {

    /**
     * Static handles shared between the static change listener and the fragment; each stays null
     * until SettingsFragment.onCreate looks it up, and the listener dereferences several of them
     * without a null check.
     */
    public static EditTextPreference scheduleMinutesPreference = null;
    public static EditTextPreference daysToKeepLogsPreference = null;
    /**
     * Created in onPostCreate with the application context, so the static field does not hold this
     * activity, and released and nulled in onDestroy so that the next screen gets a fresh player.
     */
    public static SoundPlayer alertNotifier = null;
    public static SeekBarPreference heartbeatVolumePreference = null;
    public static ListPreference heartbeatStylePreference = null;
    public static ListPreference connectionLostFreqPreference = null;
    public static TimePreference quietHoursStartPreference = null;
    public static TimePreference quietHoursEndPreference = null;
    public static CheckBoxPreference suppressVoiceOnBtPassPreference = null;
    public static CheckBoxPreference bypassQuietForHeartbeatPreference = null;
    public static CheckBoxPreference bypassQuietForErrorsPreference = null;
    public static CheckBoxPreference bypassQuietForWarningPreference = null;
    public static CheckBoxPreference bypassQuietForRecoverPreference = null;

    /**
     * Fragment class names accepted by isValidFragment; a name that is not in this list is
     * rejected.
     */
    public static final List<String> allowedFragments = new ArrayList<>();

    // Sound previews are only played once this counter has been used up by the initial bindings
    public static int pendingCount = 6;

    /**
     * One shared listener for every bound preference: it rewrites the summary according to the
     * preference type, toggles dependent preferences for three checkbox keys, and for four sound
     * keys stores the new value in AppSettings and plays a preview.
     */
    public final static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Every value is also turned into a string, because the sound-key checks at the end
            // store this string whatever the preference type is.
            String stringValue = newValue.toString();

            if ((preference instanceof ListPreference)) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 when the value matches no entry value, for example the empty string
                // that bindPreferenceSummary reads when nothing has been stored yet; the summary
                // is then cleared, not left stale.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else if (preference instanceof RingtonePreference) {

                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values mean the app's default sound.
                    preference.setSummary("App default");
                } else {
                    // An unparsable or unknown URI can make getRingtone return null, and the next
                    // branch handles that by clearing the summary.
                    Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else if (preference instanceof TimePreference) {
                // The summary is set from the preference's own getSummary(), so whatever
                // TimePreference reports is shown and the passed value is not used here.
                preference.setSummary(preference.getSummary());

            } else if (preference instanceof SeekBarPreference) {
                // The cast requires an Integer; bindPreferenceSummary supplies one from getInt,
                // and any other type would throw ClassCastException.
                preference.setSummary("" + (Integer) newValue);

            } else if (preference instanceof CheckBoxPreference) {

                // The cast requires a Boolean, which bindPreferenceSummary supplies from
                // getBoolean and a CheckBoxPreference passes on a click. setChecked makes the
                // initial binding show the stored state.
                boolean newValBoolean = (Boolean) newValue;

                ((CheckBoxPreference) preference).setChecked(newValBoolean);

                // Keys are compared against string resources, so the enable/disable links follow
                // the resource values. Each of these branches needs its static fields already
                // looked up, which onCreate does before it binds the checkboxes.
                if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT))) {
                    heartbeatVolumePreference.setEnabled(newValBoolean);
                    heartbeatStylePreference.setEnabled(newValBoolean);
                }

                // Turning the quiet-hours switch off disables its start time, its end time and all
                // five options that depend on quiet hours in one step; turning it on enables them
                // all again.
                if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_IS_QUIET_HOURS))) {
                    quietHoursStartPreference.setEnabled(newValBoolean);
                    quietHoursEndPreference.setEnabled(newValBoolean);
                    suppressVoiceOnBtPassPreference.setEnabled(newValBoolean);
                    bypassQuietForHeartbeatPreference.setEnabled(newValBoolean);
                    bypassQuietForErrorsPreference.setEnabled(newValBoolean);
                    bypassQuietForWarningPreference.setEnabled(newValBoolean);
                    bypassQuietForRecoverPreference.setEnabled(newValBoolean);
                }

                // Only the connection-lost frequency list depends on the watchdog switch.
                if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_ENABLE_INTERNET_CONNECTION_WATCHDOG))) {
                    connectionLostFreqPreference.setEnabled(newValBoolean);
                }

            } else {
                // Plain and edit-text preferences, such as the schedule minutes and the days to
                // keep logs, show their raw string value as the summary.
                preference.setSummary(stringValue);
            }

            // These four key checks run after the summary step, whatever the preference type. Each
            // one decrements pendingCount, and a sound plays only once the counter reaches zero.
            // Trace: onCreate sets 5, and its bindings of the heartbeat style and the error,
            // warning and recovery sounds take it to 1. The first later change to any of these
            // four then reaches 0 and plays, and so does every change after it.
            if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_HEARTBEAT_STYLE))) {
                pendingCount--;
                if (pendingCount <= 0) {
                    AppSettings.heartbeatStyle = stringValue;
                    // The AppSettings field is updated before play is called, so the preview is
                    // requested right after the new value is stored; each key uses its own numeric
                    // first argument.
                    alertNotifier.play(0, true);
                }
            }

            if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_ERROR_NOTIF_SOUND))) {
                pendingCount--;
                if (pendingCount <= 0) {
                    AppSettings.errorSound = stringValue;
                    alertNotifier.play(2, true);
                }
            }

            if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_WARNING_NOTIF_SOUND))) {
                pendingCount--;
                if (pendingCount <= 0) {
                    AppSettings.warningSound = stringValue;
                    alertNotifier.play(3, true);
                }
            }

            if (preference.getKey().equals(preference.getContext().getResources().getString(R.string.PREFERENCE_KEY_RECOVER_NOTIF_SOUND))) {
                pendingCount--;
                if (pendingCount <= 0) {
                    AppSettings.recoverySound = stringValue;
                    alertNotifier.play(4, true);
                }
            }

            // Returning true lets the framework save the new value. When bindPreferenceSummary
            // calls the listener directly, the result is ignored and nothing is written.
            return true;
        }
    };


    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */

    @Override
    public boolean isValidFragment(String fragmentName) {
        // The framework asks this when an intent names a fragment to show. The settings fragment
        // itself is attached by a transaction in onPostCreate, so it does not go through this
        // check.
        return allowedFragments.contains(fragmentName);
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary changes.
     */

    public static void bindPreferenceSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        if (preference instanceof TimePreference) {
            // Each branch reads the stored value with the getter that matches the type the
            // listener casts to: long for time, boolean for checkbox, int for seek bar and string
            // otherwise. Missing keys fall back to 0, false, 0 or "". Reading with the wrong
            // getter would throw ClassCastException from SharedPreferences.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            // Trigger the listener immediately with the prefs current value.
            preferenceChangeListener.onPreferenceChange(preference, sharedPref.getLong(preference.getKey(), 0));
        } else if (preference instanceof CheckBoxPreference) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            preferenceChangeListener.onPreferenceChange(preference, sharedPref.getBoolean(preference.getKey(), false));
        } else if (preference instanceof SeekBarPreference) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            preferenceChangeListener.onPreferenceChange(preference, sharedPref.getInt(preference.getKey(), 0));
        } else {
            // Trigger the listener immediately with the prefs current value.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            // Covers list, ringtone and edit-text preferences. For a ringtone stored as "", the
            // summary becomes "App default".
            preferenceChangeListener.onPreferenceChange(preference, sharedPref.getString(preference.getKey(), ""));
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy and the field is nulled, so a later sound
        // change cannot reach a released player through this field.
        if (alertNotifier != null) {
            alertNotifier.release();
            alertNotifier = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment replaces the activity's whole content view. Because commit is asynchronous,
        // the fragment's onCreate and its bindings run after this method returns.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

        if (alertNotifier == null) {
            // The null check keeps one player across re-creations as long as onDestroy has not
            // released it.
            alertNotifier = new SoundPlayer(getApplicationContext());
            alertNotifier.initialize();
        }
    }

    /**
     * This fragment shows all preferences of the settings screen.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Reset on every fragment creation, so a rebuilt screen (for example after rotation)
            // again absorbs the four initial sound-key bindings without playing previews.
            pendingCount = 5;
            addPreferencesFromResource(R.xml.preferences);
            // These lookups must come before the bindings below, because the change listener
            // dereferences these fields when it handles the heartbeat, quiet-hours and watchdog
            // checkboxes.
            heartbeatVolumePreference = (SeekBarPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME));
            heartbeatStylePreference = (ListPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_HEARTBEAT_STYLE));
            connectionLostFreqPreference = (ListPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_CONNECTION_LOST_NOTIF_FREQ));
            suppressVoiceOnBtPassPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_IS_IF_BTPASS_SUPPRESS_VOICE));
            bypassQuietForHeartbeatPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_HEARTBEAT));
            bypassQuietForErrorsPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_ERRORS_NOTIF));
            bypassQuietForWarningPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_WARNING_NOTIF));
            bypassQuietForRecoverPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_RECOVER_NOTIF));
            quietHoursStartPreference = (TimePreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_QUIET_HOURS_START));
            quietHoursEndPreference = (TimePreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_QUIET_HOURS_END));
            scheduleMinutesPreference = (EditTextPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES));
            // The watcher is attached to the preference's EditText, which persists across dialog
            // openings, so it validates every edit and keeps the dialog's OK button off while the
            // text is invalid.
            final EditText minutesEditText = scheduleMinutesPreference.getEditText();
            minutesEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Accepted range is 15 to 600 minutes. For example, "10" shows the too-small
                    // error and disables OK, "90" clears the error and enables OK, and "abc" shows
                    // "Must be a number".
                    if (!s.toString().equals("")) {
                        AlertDialog dialog = (AlertDialog) SettingsActivity.scheduleMinutesPreference.getDialog();
                        try {
                            // Values too large for a long, such as twenty digits, also throw
                            // NumberFormatException and are reported as not a number; a leading
                            // minus parses and then fails the minimum check.
                            Long val = Long.parseLong(s.toString());
                            if (val > 600) {
                                minutesEditText.setError("Value to large. Max 10 hours - 600 minutes.");
                                // getDialog() is null when no dialog is showing, so the button is
                                // only touched while it exists; the error is set on the field in
                                // either case.
                                if (dialog != null)
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                            } else if (val < 15) {
                                minutesEditText.setError("Value to small. Minimum 15 minutes.");
                                if (dialog != null)
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                            } else {
                                minutesEditText.setError(null);
                                if (dialog != null)
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                        } catch (NumberFormatException ex) {
                            minutesEditText.setError("Must be a number");
                            if (dialog != null)
                                dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    } else {
                        // Empty text is rejected with the resource message and OK is disabled, so
                        // an empty value cannot be saved through the dialog.
                        minutesEditText.setError(getString(R.string.value_could_not_be_empty));
                        AlertDialog dialog = (AlertDialog) SettingsActivity.scheduleMinutesPreference.getDialog();
                        if (dialog != null)
                            dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            daysToKeepLogsPreference = (EditTextPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_DAYS_TO_KEEP_LOGS));
            // Same validation pattern as the minutes field, with the range 1 to 365 days.
            final EditText daysEditText = daysToKeepLogsPreference.getEditText();
            daysEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().equals("")) {
                        AlertDialog dialog = (AlertDialog) SettingsActivity.daysToKeepLogsPreference.getDialog();

                        try {
                            Long val = Long.parseLong(s.toString());
                            // Example: "0" shows the too-small error, "400" shows the too-large
                            // error, and "30" clears the error and enables OK.
                            if (val > 365) {
                                daysEditText.setError("Value to large. Max 1 year - 365 days.");
                                if (dialog != null)
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                            } else if (val < 1) {
                                daysEditText.setError("Value to small. Minimum 1 day.");
                                if (dialog != null)
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                            } else {
                                daysEditText.setError(null);
                                if (dialog != null)
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                        } catch (NumberFormatException ex) {
                            daysEditText.setError("Must be a number");
                            if (dialog != null)
                                dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    } else {
                        daysEditText.setError(getString(R.string.value_could_not_be_empty));
                        AlertDialog dialog = (AlertDialog) SettingsActivity.daysToKeepLogsPreference.getDialog();
                        if (dialog != null)
                            dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The list entries show today's date in each pattern, and they are rebuilt on every
            // click so that the preview shows the current date when the list opens.
            ListPreference dateFormatPreference = (ListPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_DATE_FORMAT));

            setDateFormatOptions(dateFormatPreference);

            dateFormatPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    setDateFormatOptions(dateFormatPreference);
                    // Returning false leaves the click unhandled, so the default behaviour still
                    // opens the list dialog after the entries are refreshed.
                    return false;
                }
            });
            ListPreference timeFormatPreference = (ListPreference) findPreference(getResources().getString(R.string.PREFERENCE_KEY_TIME_FORMAT));
            setTimeFormatOptions(timeFormatPreference);
            timeFormatPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    setTimeFormatOptions(timeFormatPreference);
                    return false;
                }
            });

            // Bind the summaries of EditText/List/Dialog/Ringtone preferences
            // to their values. When their values change, their summaries are
            // updated to reflect the new value.
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_DATE_FORMAT)));
            // Each bound preference gets the shared listener and an immediate summary update.
            // Every key must exist in the preferences resource, because a null from findPreference
            // would make bindPreferenceSummary throw.
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_TIME_FORMAT)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_DAYS_TO_KEEP_LOGS)));

            // Binding the heartbeat volume a second time only reattaches the same listener and
            // recomputes its summary; the sound counter is unaffected because only the four sound
            // keys decrement it.
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_HEARTBEAT_VOLUME)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_HEARTBEAT_STYLE)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_WARNINGS_AND_ERRORS_STYLE)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_ERROR_NOTIF)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_ERROR_NOTIF_VOICE)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ERROR_NOTIF_FREQ)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ERROR_NOTIF_SOUND)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_WARNING_NOTIF)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_WARNING_NOTIF_VOICE)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_WARNING_NOTIF_FREQ)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_WARNING_NOTIF_SOUND)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_RECOVER_NOTIF)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_RECOVER_NOTIF_VOICE)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_RECOVER_NOTIF_SOUND)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_WARNINGS_AND_ERRORS_MULTIPLE_PUSH)));

            // The quiet-hours times are bound before the switch, so when the switch binding runs,
            // its enable or disable applies to preferences whose summaries are already set.
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_QUIET_HOURS_START)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_QUIET_HOURS_END)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_IS_QUIET_HOURS)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_HEARTBEAT)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_IS_IF_BTPASS_SUPPRESS_VOICE)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_ERRORS_NOTIF)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_WARNING_NOTIF)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_BYPASS_QUIET_FOR_RECOVER_NOTIF)));

            // The watchdog switch is bound before the frequency list. Its binding sets the list's
            // enabled state from the stored boolean, and the list binding then only sets its
            // summary.
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_INTERNET_CONNECTION_WATCHDOG)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_ENABLE_HEARTBEAT_NOTIFICATION)));
            bindPreferenceSummary(findPreference(getResources().getString(R.string.PREFERENCE_KEY_CONNECTION_LOST_NOTIF_FREQ)));
        }
    }

    /**
     * Entries and entry values are parallel arrays: the entry at index i is shown, and the pattern
     * at index i is what gets stored. Choosing the second item stores "hh:mm:ss aa".
     */
    public static void setTimeFormatOptions(ListPreference timeFormatPreference) {
        CharSequence[] entries =
                {DateFormatUtil.format(new Date(), "HH:mm:ss"), DateFormatUtil.format(new Date(), "hh:mm:ss aa")};
        // The stored values are the pattern strings themselves, so the code that reads this
        // preference receives a format pattern, not an index.
        CharSequence[] entryValues = {"HH:mm:ss", "hh:mm:ss aa"};
        timeFormatPreference.setEntries(entries);
        timeFormatPreference.setDefaultValue("0");
        timeFormatPreference.setEntryValues(entryValues);
    }

    /**
     * Works like setTimeFormatOptions with three date patterns. Each entry is today's date
     * formatted by DateFormatUtil, and picking the third entry stores "dd-MMM-yyyy".
     */
    public static void setDateFormatOptions(ListPreference dateFormatPreference) {
        CharSequence[] entries =
                {DateFormatUtil.format(new Date(), "yyyy-MM-dd"), DateFormatUtil.format(new Date(), "dd-MM-yyyy"),

                        DateFormatUtil.format(new Date(), "dd-MMM-yyyy")};
        // The order must match the entries above, because ListPreference pairs the two arrays by
        // position.
        CharSequence[] entryValues = {"yyyy-MM-dd", "dd-MM-yyyy", "dd-MMM-yyyy"};
        dateFormatPreference.setEntries(entries);
        dateFormatPreference.setDefaultValue("1");
        dateFormatPreference.setEntryValues(entryValues);
    }
}
