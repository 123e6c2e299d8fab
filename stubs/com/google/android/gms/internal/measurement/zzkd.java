// Stand-in for the Google measurement service's internal type zzkd: tells whether a number is a
// value of an enum.
package com.google.android.gms.internal.measurement;

public interface zzkd {
    boolean a(int number);
}
