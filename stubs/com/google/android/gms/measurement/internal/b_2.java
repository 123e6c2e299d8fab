// Stand-in for the Google measurement service's internal type b_2: the base of a part of the
// service (a); i() checks that the caller runs on the service's worker.
package com.google.android.gms.measurement.internal;

public class b_2 {
    public final zzfv a;

    /** kind picks nothing in this stand-in. */
    public b_2(zzfv service, int kind) {
        this.a = service;
    }

    public void i() {
        this.a.d().i();
    }
}
