/*
 * Preference that shows a seek bar from its own layout and stores the bar's position as an int.
 * The starting value comes from the persisted value or the XML default. User drags persist the
 * value and update the summary. Releasing the bar copies progress into AppSettings.soundVolume and
 * plays a preview through a SoundPlayer that is created when the view is first bound.
 */
package com.bravotro.android.checkmyserver;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import app.checker.AppSettings;
import app.checker.SoundPlayer;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;
    public int progress;
    public SoundPlayer soundPlayer = null;

    //Constructors
    public SeekBarPreference(Context context) {
        this(context, null, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_seekbar);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        seekBar = view.findViewById(R.id.seekbar);
        // Views can be rebound, so the bar is set from the stored field each time. The listener is
        // attached after this call.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);

        // Created once per preference object; onStopTrackingTouch relies on binding having run
        // first.
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(getContext());
            soundPlayer.initialize();
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return (a.getInt(index, 0));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Calls from code, such as setProgress, arrive with fromTouch false and neither persist
        // nor notify.
        if (!fromTouch) {
            // ignore changes not made by the user
            return;
        }

        if (shouldPersist()) {
            persistInt(progress);
        }

        // notifyChanged only runs when the value actually differs from the stored progress.
        if (progress != this.progress) {
            this.progress = progress;
            notifyChanged();
        }

        setSummary(""+progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The static volume is updated before sound 1 plays as a preview of the new level.
        AppSettings.soundVolume = progress;
        soundPlayer.play(1, true);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current progress is the fallback if nothing is persisted. Otherwise
        // the XML default from onGetDefaultValue is unboxed as an Integer.
        int newProgress = restorePersistedValue ? getPersistedInt(progress) : (Integer) defaultValue;
        if (shouldPersist()) {
            persistInt(newProgress);
        }

        if (newProgress != progress) {
            progress = newProgress;
            notifyChanged();
        }
    }

}
