// Stand-in for the Google measurement service's internal type zzfy: the builder of an upload
// batch. The files only name it.
package com.google.android.gms.internal.measurement;

public final class zzfy {
}
