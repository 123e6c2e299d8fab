/*
 * Runs one config lookup for the current app id, picked by kind, and publishes it into a shared
 * AtomicReference. It then calls notify on that reference so a thread waiting on the same monitor
 * can continue. Kinds 0 to 3 call w, an inline lookup, s and p on service.a.g with flags K, L, M
 * and N; any other kind uses l with O through fetchAndNotify. Both set and notify happen while
 * holding the reference's monitor. The notify sits in finally, so a throwing lookup still wakes
 * the waiter, with the reference left at its previous value.
 */
package measurement;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzdx;
import com.google.android.gms.measurement.internal.zzdy;
import com.google.android.gms.measurement.internal.zzia;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

// Each kind reads one config value into the result and wakes the waiting caller.
public final class ConfigFetchTask implements Runnable {
    public final int kind;
    public final zzia service;
    public final AtomicReference result;

    /**
     * Every branch assigns the same two fields, and kind 0 falls to default here, so kind matters
     * only in run().
     */
    public ConfigFetchTask(zzia service, AtomicReference result, int kind) {
        this.kind = kind;
        switch(this.kind) {
            case 1:
                this.service = service;
                this.result = result;
                return;
            case 2:
                this.service = service;
                this.result = result;
                return;
            case 3:
                this.service = service;
                this.result = result;
                return;
            case 4:
                this.service = service;
                this.result = result;
                return;
            default:
                this.service = service;
                this.result = result;
        }
    }

    /**
     * Reached for every kind outside 0 to 3, for example 4 or a negative value.
     */
    private final void fetchAndNotify() {
        // notify() must be called while holding this monitor, or it throws
        // IllegalMonitorStateException; the caller must wait on this same AtomicReference.
        synchronized(this.result) {
            try {
                this.result.set(this.service.a.g.l(this.service.a.q().n(), zzdy.O));
            } finally {
                this.result.notify();
            }

            return;
        }
    }

    @Override 
    public final void run() {
        switch(this.kind) {
            case 0:
                synchronized(this.result) {
                    try {
                        this.result.set(this.service.a.g.w(this.service.a.q().n(), zzdy.K));
                    } finally {
                        this.result.notify();
                    }

                    return;
                }
            case 1:
                synchronized(this.result) {
                    try {
                        zzaf config = this.service.a.g;
                        String appId = this.service.a.q().n();
                        zzdx flag = zzdy.L;
                        // A null config throws here, before any value is set, but the finally
                        // block still notifies.
                        Objects.requireNonNull(config);
                        // With no app id, flag.a(null) yields the flag's value without any per-app
                        // override. Otherwise the raw value read through config.c for that app id
                        // and the flag's a field is passed to flag.a and cast to String.
                        this.result.set(appId == null ? (String) flag.a(null) : (String) flag.a(config.c.c(appId, flag.a)));
                    } finally {
                        this.result.notify();
                    }

                    return;
                }
            case 2:
                synchronized(this.result) {
                    try {
                        this.result.set(this.service.a.g.s(this.service.a.q().n(), zzdy.M));
                    } finally {
                        this.result.notify();
                    }

                    return;
                }
            case 3:
                synchronized(this.result) {
                    try {
                        this.result.set(this.service.a.g.p(this.service.a.q().n(), zzdy.N));
                    } finally {
                        this.result.notify();
                    }

                    return;
                }
            default:
                this.fetchAndNotify();
        }
    }
}
