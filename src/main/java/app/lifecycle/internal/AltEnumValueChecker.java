/*
 * Accepts an int only when zzew.a maps it to a nonzero value, through one shared instance.
 */
package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzew;
import com.google.android.gms.internal.measurement.zzkd;

public final class AltEnumValueChecker implements zzkd {
	public static final zzkd instance = new AltEnumValueChecker();

	@Override
	public final boolean a(int number) {
		return zzew.a(number) != 0;
	}
}
