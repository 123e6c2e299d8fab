/*
 * Wraps a zzfv service as a b_2 component whose i() override forwards to i() on the object
 * returned by the inherited field a's d().
 */
package measurement;

import com.google.android.gms.measurement.internal.b_2;
import com.google.android.gms.measurement.internal.zzfv;

import java.util.Objects;

public class BaseComponent extends b_2 {

    public BaseComponent(zzfv service) {
        super(service, 0);
        Objects.requireNonNull(service, "null reference");
    }

    @Override
    public final void i() {
        this.a.d().i();
    }
}
