/*
 * Delivers a timestamp to one of two targets, chosen by constructor. For a zzd it calls
 * o(timestamp); for a zzio it passes the timestamp to a.n().l(...) and then clears that object's
 * field e.
 */
package measurement;

import com.google.android.gms.measurement.internal.zzd;
import com.google.android.gms.measurement.internal.zzio;

public final class TimestampTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long timestamp;

    public TimestampTask(zzd target, long timestamp) {
        this.kind = 0;
        this.target = target;
        this.timestamp = timestamp;
    }

    public TimestampTask(zzio target, long timestamp) {
        this.kind = 1;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override 
    public final void run() {
        switch(this.kind) {
            case 0:
                ((zzd)this.target).o(this.timestamp);
                return;
            default:
                zzio monitor = ((zzio)this.target);
                monitor.a.n().l(this.timestamp);
                // e is cleared only after l returns; if l throws, e keeps its value.
                monitor.e = null;
                return;
        }
    }
}
