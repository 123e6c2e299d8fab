// Stand-in for the Google measurement service's internal type zziy: an immutable string of bytes,
// a value of a bytes field. FieldSet only tests for it.
package com.google.android.gms.internal.measurement;

public final class zziy {
}
