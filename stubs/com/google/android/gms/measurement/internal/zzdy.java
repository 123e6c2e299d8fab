// Stand-in for the Google measurement service's internal type zzdy: the config flags the files
// read (K to O: test flags of each type; i: upload batch size limit in bytes; j: events a batch).
package com.google.android.gms.measurement.internal;

public final class zzdy {
    public static final zzdx<Boolean> K = new zzdx<>("test.boolean_flag", false, Boolean::valueOf);
    public static final zzdx<String> L = new zzdx<>("test.string_flag", "", s -> s);
    public static final zzdx<Long> M = new zzdx<>("test.long_flag", 0L, Long::valueOf);
    public static final zzdx<Integer> N = new zzdx<>("test.int_flag", 0, Integer::valueOf);
    public static final zzdx<Double> O = new zzdx<>("test.double_flag", 0.0, Double::valueOf);
    public static final zzdx<Integer> i = new zzdx<>("upload.max_batch_size", 65536, Integer::valueOf);
    public static final zzdx<Integer> j = new zzdx<>("upload.max_bundles", 100, Integer::valueOf);
}
