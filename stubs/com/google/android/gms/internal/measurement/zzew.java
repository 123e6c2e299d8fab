// Stand-in for the Google measurement service's internal type zzew: an enum kept as ints. Its
// numbers run from 0 to 2; a(number) gives the 1-based constant of a known number, 0 otherwise.
package com.google.android.gms.internal.measurement;

public final class zzew {
    private static final int COUNT = 3;

    public static int a(int number) {
        return number >= 0 && number < COUNT ? number + 1 : 0;
    }
}
