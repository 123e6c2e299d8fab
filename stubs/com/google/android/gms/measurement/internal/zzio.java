// Stand-in for the Google measurement service's internal type zzio: the screen tracker of the
// service (a); e holds the screen whose exposure is not yet reported.
package com.google.android.gms.measurement.internal;

public final class zzio {
    public final zzfv a;
    public volatile String e;

    public zzio(zzfv service) {
        this.a = service;
    }
}
