/*
 * Captures the arguments of one event call and replays them, in order, into service.r when run, so
 * the call can be handed to another thread or executor.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzia;

public final class EventDispatchTask implements Runnable {

    public final zzia service;
    public final String name;
    public final String origin;
    public final long timestamp;
    public final Bundle params;
    public final boolean isFirstParty;
    public final boolean isAuthenticated;
    public final boolean isInternal;
    public final String appInstanceId;

    /**
     * The Bundle is kept by reference, so changes made to it after construction but before run()
     * are what r receives.
     */
    public EventDispatchTask(zzia service, String name, String origin, long timestamp, Bundle params, boolean isFirstParty, boolean isAuthenticated, boolean isInternal, String appInstanceId) {
        this.service = service;
        this.name = name;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = params;
        this.isFirstParty = isFirstParty;
        this.isAuthenticated = isAuthenticated;
        this.isInternal = isInternal;
        this.appInstanceId = appInstanceId;
    }

    @Override 
    public final void run() {
        // The argument order must match r's parameters exactly; three adjacent booleans could be
        // swapped without any compile error.
        this.service.r(this.name, this.origin, this.timestamp, this.params, this.isFirstParty, this.isAuthenticated, this.isInternal, this.appInstanceId);
    }
}
