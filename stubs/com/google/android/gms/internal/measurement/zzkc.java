// Stand-in for the Google measurement service's internal type zzkc: marks a type that works on
// values of the enum T. It asks for no members.
package com.google.android.gms.internal.measurement;

public interface zzkc<T> {
}
