/*
 * Runs one of two actions for a zzia service. Kind 0 stores timeout through a.t().j and logs
 * "Session timeout duration set" with the value. Any other kind calls s(timeout, true) and then z
 * on a.y() with a fresh AtomicReference.
 */
package measurement;

import com.google.android.gms.measurement.internal.zzia;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionTimeoutTask implements Runnable {
    public final int kind;
    public final zzia service;
    public final long timeout;

    /**
     * Both branches assign the same fields, so kind only affects run().
     */
    public SessionTimeoutTask(zzia service, long timeout, int kind) {
        this.kind = kind;
        switch(this.kind) {
            case 1:
                this.service = service;
                this.timeout = timeout;
                return;
            default:
                this.service = service;
                this.timeout = timeout;
        }
    }

    @Override 
    public final void run() {
        switch(this.kind) {
            case 0:
                zzia scion = this.service;
                long duration = this.timeout;
                scion.a.t().j.b(duration);
                scion.a.g().m.b("Session timeout duration set", Long.valueOf(duration));
                return;
            default:
                this.service.s(this.timeout, true);
                // The new AtomicReference is not kept, so nothing this task does reads what z
                // places in it.
                this.service.a.y().z(new AtomicReference());
                return;
        }
    }
}
