/*
 * Supplies the closing intro slide: the constructor packs its colors and image into the argument
 * bundle, and the two getters resolve its title and description from string resources.
 */
package app.checker;

import android.os.Bundle;

import com.bravotro.android.checkmyserver.R;

import intro.SlideFragment;

/**
 * Closing intro slide: setup is done and Next opens the main screen.
 */
public class FinalSlideFragment extends SlideFragment {

    public FinalSlideFragment() {
        Bundle slideArgs = new Bundle();
        slideArgs.putInt("background_color", R.color.first_slide_background);
        slideArgs.putInt("buttons_color", R.color.first_slide_buttons);
        slideArgs.putInt("image", R.drawable.ic_launcher_yellow_web);
        setArguments(slideArgs);
    }

    @Override
    public String getTitle() {
        // getString throws IllegalStateException when the fragment is not attached.
        return getString(R.string.intro_final_title);
    }

    @Override
    public String getDescription() {
        return getString(R.string.intro_final_description);
    }
}
