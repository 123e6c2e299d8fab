// Stand-in for the Google measurement service's internal type zzjp: the descriptor of a protocol
// message field (a: field number, b: field type, c: whether it is repeated), ordered by number.
package com.google.android.gms.internal.measurement;

public interface zzjp<T extends zzjp<T>> extends Comparable<T> {
    int a();

    zzmy b();

    boolean c();
}
