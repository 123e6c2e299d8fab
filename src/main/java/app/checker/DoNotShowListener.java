/*
 * Stores each toggle of the checkbox as the skipProtectedAppCheck flag through the editor given at
 * construction, and applies that write every time.
 */
package app.checker;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class DoNotShowListener implements CompoundButton.OnCheckedChangeListener  {
    public final SharedPreferences.Editor editor;

    public DoNotShowListener(SharedPreferences.Editor editor){
        this.editor = editor;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        editor.putBoolean("skipProtectedAppCheck", checked);
        editor.apply();
    }
}
