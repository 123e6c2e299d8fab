// Stand-in for the slide-intro library's transform.ViewTransition: moves or fades a view of a
// slide as the page scrolls; interpolatedTime runs from 0 to 1.
package transform;

import android.view.View;

public interface ViewTransition {
    void applyTransformation(View view, float interpolatedTime);
}
