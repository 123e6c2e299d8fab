package measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzfv;

/**
 * Queued by {@link EventListener#logEvent}: on the service's worker it logs the "_err" event for
 * the app with the given parameters and the time it runs.
 */
public final class LogEventTask implements Runnable {
    public final EventListener listener;
    public final String appId;
    public final Bundle params;

    public LogEventTask(EventListener listener, String appId, Bundle params) {
        this.listener = listener;
        this.appId = appId;
        this.params = params;
    }

    @Override
    public final void run() {
        zzfv service = this.listener.service.l;
        service.d().i();
        service.v().add(this.appId, "_err", this.params, service.clock.currentTimeMillis());
    }
}
