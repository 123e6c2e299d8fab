// Small stand-in for the slide-intro library's SlideFragment: one intro slide built from the
// arguments bundle (background_color, buttons_color, image, title, description, needed_permission,
// possible_permission). Subclasses may draw their own view and veto leaving through saveAcceptance.
package intro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        int image = getArgs().getInt("image");
        if (image != 0) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setImageResource(image);
            layout.addView(imageView);
        }
        TextView title = new TextView(requireContext());
        title.setText(getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setPadding(0, padding, 0, padding);
        layout.addView(title);
        TextView description = new TextView(requireContext());
        description.setText(getDescription());
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setGravity(Gravity.CENTER);
        description.setTextColor(Color.WHITE);
        layout.addView(description);
        return layout;
    }

    public Bundle getArgs() {
        return getArguments() != null ? getArguments() : Bundle.EMPTY;
    }

    public String getTitle() {
        return getArgs().getString("title");
    }

    public String getDescription() {
        return getArgs().getString("description");
    }

    /** Permissions the intro asks for when this slide is left. */
    public String[] getNeededPermissions() {
        return getArgs().getStringArray("needed_permission");
    }

    /** Permissions the intro asks for too, without them being required. */
    public String[] getPossiblePermissions() {
        return getArgs().getStringArray("possible_permission");
    }

    /** False keeps the intro on this slide and shows getErrorMessage(). */
    public boolean saveAcceptance() {
        return true;
    }

    public String getErrorMessage() {
        return null;
    }

    /** Colour resource of the page behind this slide, 0 for none. */
    public int getBackgroundColor() {
        return getArgs().getInt("background_color");
    }

    /** Colour resource of the intro's buttons while this slide shows, 0 for none. */
    public int getButtonColor() {
        return getArgs().getInt("buttons_color");
    }
}
