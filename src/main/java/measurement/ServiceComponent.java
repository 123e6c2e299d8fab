/*
 * Base component that keeps its owning zzks service and passes that service's l field, with 0, to
 * the b_2 constructor.
 */
package measurement;

import com.google.android.gms.measurement.internal.b_2;
import com.google.android.gms.measurement.internal.zzks;

public class ServiceComponent extends b_2 {
    public final zzks service;

    public ServiceComponent(zzks service) {
        super(service.l, 0);
        this.service = service;
    }
}
