// Stand-in for the Google measurement service's internal type zzaf: the config, reading a flag's
// value for an app from c, or the flag's default when there is none.
package com.google.android.gms.measurement.internal;

public final class zzaf {
    public final zzae c;

    public zzaf(zzae source) {
        this.c = source;
    }

    public Boolean w(String appId, zzdx<Boolean> flag) {
        return get(appId, flag);
    }

    public Double l(String appId, zzdx<Double> flag) {
        return get(appId, flag);
    }

    public Long s(String appId, zzdx<Long> flag) {
        return get(appId, flag);
    }

    public Integer p(String appId, zzdx<Integer> flag) {
        return get(appId, flag);
    }

    private <V> V get(String appId, zzdx<V> flag) {
        return appId == null ? flag.a(null) : flag.a(c.c(appId, flag.a));
    }
}
