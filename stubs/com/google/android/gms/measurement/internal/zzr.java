// Stand-in for the Google measurement service's internal type zzr: the install referrer handler
// of the service (a). b(): a referrer click is cached; c(): that cache is older than a day.
package com.google.android.gms.measurement.internal;

public final class zzr {
    private static final long CACHE_MILLIS = 86400000L;
    public final zzfv a;

    public zzr(zzfv service) {
        this.a = service;
    }

    public boolean b() {
        return this.a.t().u.a() > 0;
    }

    public boolean c() {
        return this.a.clock.currentTimeMillis() - this.a.t().u.a() > CACHE_MILLIS;
    }
}
