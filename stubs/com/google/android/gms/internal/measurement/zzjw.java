// Stand-in for the Google measurement service's internal type zzjw: a protocol message that can
// carry extensions, kept in its field set zza.
package com.google.android.gms.internal.measurement;

import app.lifecycle.internal.FieldSet;

public class zzjw implements zzlg {
    public FieldSet zza = new FieldSet();
}
