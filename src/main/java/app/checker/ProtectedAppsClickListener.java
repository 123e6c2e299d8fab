/*
 * On click, opens a dialog that explains background-run restrictions and offers the phone's
 * protected-apps settings screen, unless the ProtectedApps preferences already hold
 * skipProtectedAppCheck. It walks ProtectedAppIntents.intents in order and uses the first intent
 * that ProtectedAppIntents.isAvailable accepts, handing it to SettingsOpenListener for the
 * positive button. One editor is shared by the dialog's DoNotShowListener and by the branch that
 * sets the flag when no intent is available. In every case the activity then shows its
 * protected_app_dialog_opened message.
 */
package app.checker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.bravotro.android.checkmyserver.IntroActivity;
import com.bravotro.android.checkmyserver.R;

import java.util.Iterator;

public class ProtectedAppsClickListener implements View.OnClickListener {
    public final IntroActivity activity;

    public ProtectedAppsClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = activity;
        SharedPreferences prefs = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        // A missing flag reads as false, so the first click on a fresh install looks for a
        // settings screen.
        boolean doNotShow = prefs.getBoolean("skipProtectedAppCheck", false);

        if (!doNotShow) {
            SharedPreferences.Editor edit = prefs.edit();
            Iterator<Intent> it = ProtectedAppIntents.intents.iterator();
            boolean foundIntent = false;
            // Offer only the first settings screen that is available on this phone
            while (it.hasNext()) {
                Intent intent = it.next();
                if (ProtectedAppIntents.isAvailable(context, intent)) {
                    foundIntent = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    AppCompatCheckBox cbSkipFuture = new AppCompatCheckBox(context, null);
                    cbSkipFuture.setText(context.getString(R.string.do_not_show));
                    cbSkipFuture.setOnCheckedChangeListener(new DoNotShowListener(edit));
                    // Ticking the box after its listener is attached writes skipProtectedAppCheck
                    // as true at once, so later clicks skip the dialog unless the user unticks it.
                    cbSkipFuture.setChecked(true);
                    builder.setTitle(Build.MANUFACTURER + " Protected Apps");
                    builder.setMessage(String.format("To function properly, %s requires to run in background. Some app level default settings on your phone might prevent that and need to be changed in 'Protected Apps' and/or 'Battery' phone menus. Exact settings depend on phone model and version %n", context.getString(R.string.app_name)) +
                            "For more information regarding this issue, search the internet for your phone model. Search string example: '" + Build.MANUFACTURER + " android background app'");
                    builder.setView(cbSkipFuture);
                    builder.setPositiveButton("Go to settings", new SettingsOpenListener(context, intent));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    // Stopping here means at most one dialog is shown, even when several intents
                    // are available.
                    break;
                }
            }
            // No settings screen exists on this phone, so the check is not needed again
            if (!foundIntent) {
                edit.putBoolean("skipProtectedAppCheck", true);
                edit.apply();
            }
        }

        activity.showMessage(activity.getString(R.string.protected_app_dialog_opened));

    }
}
