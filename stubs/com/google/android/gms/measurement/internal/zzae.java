// Stand-in for the Google measurement service's internal type zzae: the source of per-app flag
// values as text (null when the app has none). Handed in by the caller.
package com.google.android.gms.measurement.internal;

public interface zzae {
    String c(String appId, String flagName);
}
