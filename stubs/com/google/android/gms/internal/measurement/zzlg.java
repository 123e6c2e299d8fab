// Stand-in for the Google measurement service's internal type zzlg: a protocol message.
package com.google.android.gms.internal.measurement;

public interface zzlg {
}
