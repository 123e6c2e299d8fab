// Small stand-in for the slide-intro library's slide adapter: the slides of an intro in the order
// they were added.
package intro;

import java.util.ArrayList;
import java.util.List;

public class SlideAdapter {
    public final List<SlideFragment> slides = new ArrayList<>();

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    public int getCount() {
        return slides.size();
    }

    public SlideFragment getItem(int position) {
        return slides.get(position);
    }
}
