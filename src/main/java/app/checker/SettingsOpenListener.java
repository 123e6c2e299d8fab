/*
 * Opens the settings screen of the given intent when the dialog button is pressed. If starting it
 * throws SecurityException, an info dialog asks the user to open the phone settings by hand
 * instead. Other exceptions from startActivity are not caught here.
 */
package app.checker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

public class SettingsOpenListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Intent intent;

    public SettingsOpenListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Could not open settings");
            builder.setMessage("If the app doesn't work properly, please navigate to your phone settings manually. For more information regarding this issue, search the internet for your phone model. Search string example: '" + Build.MANUFACTURER + " android background app'");
            // The OK button needs no action, because an alert dialog closes itself when one of its
            // buttons is pressed.
            DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the dialog only closes
                }
            };
            builder.setPositiveButton("OK", okClickListener);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.show();
        }
    }
}
