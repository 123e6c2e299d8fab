// Stand-in for the Google measurement service's internal type zzkb: a value of an enum field.
package com.google.android.gms.internal.measurement;

public interface zzkb {
}
