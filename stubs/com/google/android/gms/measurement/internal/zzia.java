// Stand-in for the Google measurement service's internal type zzia: the front end of the service
// (a) with its referrer handler (n). r logs an event at its time; s resets the logged data.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public final class zzia {
    public final zzfv a;
    public final zzr n;

    public zzia(zzfv service) {
        this.a = service;
        this.n = new zzr(service);
    }

    public void r(String name, String origin, long timestamp, Bundle params, boolean isFirstParty, boolean isAuthenticated, boolean isInternal, String appInstanceId) {
        this.a.v().add(origin, name, params, timestamp);
    }

    /** Resets the analytics data as of time; clearEvents drops the events logged so far. */
    public void s(long time, boolean clearEvents) {
        if (clearEvents) {
            this.a.v().events.clear();
        }
    }
}
