/*
 * Checks that ViewTranslator built with 3 resets alpha to 1 without moving the view, and built
 * with 0 moves it by half of its 40 px offset at progress 0.5.
 */
package app.lifecycle.internal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTranslatorTest {
    @Test
    public void movesOrFadesAView() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setAlpha(0f);
        new ViewTranslator(3).applyTransformation(view, 0.5f);
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(0f, view.getTranslationY(), 0f);
        // y_offset is 40dp: 40 px at the default density.
        new ViewTranslator(0).applyTransformation(view, 0.5f);
        // 0.5 times 40 px gives the expected 20.
        assertEquals(20f, view.getTranslationY(), 0f);
    }
}
