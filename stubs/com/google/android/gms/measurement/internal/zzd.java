// Stand-in for the Google measurement service's internal type zzd: tracks how long the app's
// screens are shown; o(time) starts an exposure, l(time) ends it and adds it to total.
package com.google.android.gms.measurement.internal;

public final class zzd {
    public long start;
    public long total;

    public void o(long time) {
        this.start = time;
    }

    public void l(long time) {
        if (this.start != 0) {
            this.total += time - this.start;
            this.start = 0;
        }
    }
}
