// Stand-in for the Google measurement service's internal type zziy: an immutable string of bytes,
// a value of a bytes field.
package com.google.android.gms.internal.measurement;

public final class zziy {
    private final byte[] bytes;

    public zziy(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
