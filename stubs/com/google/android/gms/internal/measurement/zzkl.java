// Stand-in for the Google measurement service's internal type zzkl: a message field value kept as
// bytes until it is read.
package com.google.android.gms.internal.measurement;

public class zzkl {
}
