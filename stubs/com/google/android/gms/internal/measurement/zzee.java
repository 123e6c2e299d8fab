// Stand-in for the Google measurement service's internal type zzee: the client of the service,
// with the clock its tasks take their time from (a), the executor that runs them (b) and the
// service they report to (f, null until the service is connected).
package com.google.android.gms.internal.measurement;

import com.google.android.gms.common.util.Clock;

import java.util.concurrent.Executor;

public final class zzee {
    public final Clock a;
    public final Executor b;
    public volatile zzcc f;

    public zzee(Clock clock, Executor executor, zzcc service) {
        this.a = clock;
        this.b = executor;
        this.f = service;
    }
}
