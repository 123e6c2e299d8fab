package app.lifecycle.internal;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzee;

/**
 * A task handed to the executor of a {@link zzee}. Its time is read from the service's clock when
 * the task is made, so the service learns when the callback happened, not when the task ran.
 */
public abstract class DispatchTask implements Runnable {
    public final zzee client;
    public final long timestamp;
    /**
     * Whether a failure of perform leaves run. Otherwise it is only logged.
     */
    public final boolean rethrow;

    public DispatchTask(zzee client, boolean rethrow) {
        this.client = client;
        this.timestamp = client.a.currentTimeMillis();
        this.rethrow = rethrow;
    }

    @Override
    public final void run() {
        try {
            perform();
        } catch (RuntimeException e) {
            if (this.rethrow) {
                throw e;
            }
            Log.w("DispatchTask", "Task failed", e);
        }
    }

    public abstract void perform();
}
