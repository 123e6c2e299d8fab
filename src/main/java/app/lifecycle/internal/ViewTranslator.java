/*
 * Applies a per-view transformation chosen by kind: kind 3 sets alpha to fully opaque, and every
 * other kind shifts the view vertically by interpolatedTime times the y_offset dimension.
 */
package app.lifecycle.internal;

import android.view.View;

import com.google.android.gms.internal.measurement.zzep;
import com.google.android.gms.internal.measurement.zzkc;
import com.bravotro.android.checkmyserver.R;

public class ViewTranslator implements zzkc<zzep>, transform.ViewTransition {
    public static ViewTranslator instance;

    public final int kind;

    public ViewTranslator(int kind) {
        this.kind = kind;
    }
    @Override
    public void applyTransformation(View view, float interpolatedTime) {
        switch (this.kind) {
            case 3:
                view.setAlpha(1.0f);
                return;
            default:
                // If y_offset resolves to 40 pixels and interpolatedTime is 0.5, translationY
                // becomes 20.
                view.setTranslationY(interpolatedTime * (view.getResources().getDimensionPixelOffset(R.dimen.y_offset)));
        }
    }

    public void computeTransition(android.transition.TransitionValues transitionValues, float f, float f2, float f3) {
        throw null;
    }
}
