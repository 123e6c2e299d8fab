// Stand-in for the Google measurement service's internal type zzfo: a logged event, with its time
// in milliseconds (x) and its size when written out (g).
package com.google.android.gms.internal.measurement;

import java.nio.charset.StandardCharsets;

public final class zzfo {
    private final String name;
    private final long timestampMillis;

    public zzfo(String name, long timestampMillis) {
        this.name = name;
        this.timestampMillis = timestampMillis;
    }

    public long x() {
        return timestampMillis;
    }

    /** Name as a length-delimited field, time as a varint field. */
    public int g() {
        int nameLength = name.getBytes(StandardCharsets.UTF_8).length;
        return 1 + varintSize(nameLength) + nameLength + 1 + varintSize(timestampMillis);
    }

    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
