/*
 * Supports a message only when it is a zzjw, and reads or freezes the FieldSet kept in its zza
 * field.
 */
package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzjw;
import com.google.android.gms.internal.measurement.zzlg;

public final class LiteExtensionSchema extends ExtensionSchema {
	@Override
	public final boolean isSupportedMessage(zzlg message) {
		return message instanceof zzjw;
	}

	@Override
	public final FieldSet getExtensions(Object message) {
		return ((zzjw) message).zza;
	}

	@Override
	public final void prepareExtensions(Object message) {
		FieldSet extensions = ((zzjw) message).zza;
		// Checking the flag first makes repeated calls harmless.
		if (!extensions.immutable) {
			extensions.fields.makeImmutable();
			extensions.immutable = true;
		}
	}
}
