/*
 * Shows the end-user agreement on an intro slide and keeps its accept checkbox in the default
 * shared preferences under the appeula key. The view restores the saved checkbox state, writes it
 * back on every toggle, and fills the text view from an asset chosen by the device language.
 * saveAcceptance writes the state once more and returns it, so onCreateView must already have
 * created the checkbox. The other overrides only return an error string and color resource ids.
 */
package app.checker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravotro.android.checkmyserver.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import intro.SlideFragment;

public class EulaSlideFragment extends SlideFragment {
    public CheckBox acceptCheckBox;
    public final String preferenceKey = "appeula";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_slide, container, false);

        // Restore the saved state of the CheckBox and save it whenever it changes
        boolean isChecked = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(preferenceKey, false);
        acceptCheckBox = view.findViewById(R.id.checkBox);
        // The saved state is set before the listener is attached, so restoring it does not trigger
        // a write back to the preferences.
        acceptCheckBox.setChecked(isChecked);
        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                e.putBoolean(preferenceKey, acceptCheckBox.isChecked());
                e.apply();
            }
        });

        // Set the color of the EULA text view
        TextView eulaTextView = view.findViewById(R.id.tvEula);
        eulaTextView.setTextColor(getResources().getColor(R.color.black));

        // Read the contents of the EULA file and set it as the text of the text view
        StringBuilder eulaText = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Only the language part is compared, so es_ES and es_MX both get EULA_ES, while every
            // other language reads EULA.
            if (Locale.getDefault().getLanguage().equals("es")) {
                reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("EULA_ES")));
            } else {
                reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("EULA")));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line, the last one included, gets a
                // newline back.
                eulaText.append(line).append('\n');
            }
        } catch (IOException e) {
            // An unreadable EULA is shown as empty text
            eulaText.setLength(0);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing to do if closing fails
                }
            }
        }
        // If a read fails partway, the catch has already cleared the earlier lines, so the view
        // shows nothing rather than a cut-off agreement.
        eulaTextView.setText(eulaText.toString());

        return view;
    }
    @Override
    public boolean saveAcceptance() {
        // Initialize the SharedPreferences.Editor object to save the state of the checkbox
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        if(acceptCheckBox.isChecked()) {
            e.putBoolean(preferenceKey, true);
        }
        else
            e.putBoolean(preferenceKey, false);

        e.apply();

        // The caller gets the value that was just stored, which is true only when the box is
        // ticked.
        return acceptCheckBox.isChecked();
    }

    @Override
    public String getErrorMessage() {
        return getString(R.string.error_message_eula);
    }

    @Override
    public int getBackgroundColor() {
        // A color resource id is returned, not a resolved color value.
        return R.color.custom_slide_background;
    }

    @Override
    public int getButtonColor() {
        return R.color.custom_slide_buttons;
    }
}
