package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzjw;
import com.google.android.gms.internal.measurement.zzlg;

public final class LiteExtensionSchema extends ExtensionSchema {
	@Override
	public final boolean isSupportedMessage(zzlg zzlgVar) {
		// Only zzjw messages are accepted. The other methods cast their argument to zzjw, so any
		// other type throws ClassCastException.
		return zzlgVar instanceof zzjw;
	}

	@Override
	public final FieldSet getExtensions(Object obj) {
		FieldSet extensions = ((zzjw) obj).zza;
		return extensions;
	}

	@Override
	public final void prepareExtensions(Object obj) {
		FieldSet extensions = ((zzjw) obj).zza;
		if (!extensions.immutable) {
			((FieldEntryMap) extensions.fields).makeImmutable();
			extensions.immutable = true;
		}
	}
}
