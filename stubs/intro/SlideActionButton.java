// Small stand-in for the slide-intro library's SlideActionButton: an extra button (text and click
// listener) that the intro offers while the slide it is keyed to is on screen.
package intro;

import android.view.View;

public class SlideActionButton {
    public final View.OnClickListener listener;
    public final String text;

    public SlideActionButton(View.OnClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }
}
