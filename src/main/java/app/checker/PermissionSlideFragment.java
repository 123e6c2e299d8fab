package app.checker;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.bravotro.android.checkmyserver.R;

import intro.SlideFragment;

/**
 * Intro slide for the permissions CheckMyServer.needsPermissions checks: from Android 13 on the
 * notification permission, which the intro asks for when this slide is left.
 */
public class PermissionSlideFragment extends SlideFragment {

    public PermissionSlideFragment() {
        Bundle slideArgs = new Bundle();
        slideArgs.putInt("background_color", R.color.first_slide_background);
        slideArgs.putInt("buttons_color", R.color.first_slide_buttons);
        slideArgs.putInt("image", R.drawable.ic_launcher_yellow_web);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            slideArgs.putStringArray("needed_permission", new String[]{Manifest.permission.POST_NOTIFICATIONS});
        }
        setArguments(slideArgs);
    }

    @Override
    public String getTitle() {
        return getString(R.string.intro_permission_title);
    }

    @Override
    public String getDescription() {
        return getString(R.string.intro_permission_description);
    }
}
