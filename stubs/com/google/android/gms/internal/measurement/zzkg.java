// Stand-in for the Google measurement service's internal type zzkg: a list of a repeated field;
// h(capacity) gives a mutable copy with that capacity.
package com.google.android.gms.internal.measurement;

public interface zzkg {
    zzkg h(int capacity);
}
