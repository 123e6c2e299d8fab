/*
 * Accepts an int only when zzep.a maps it to a nonzero value, through one shared instance.
 */
package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzep;
import com.google.android.gms.internal.measurement.zzkd;

public final class EnumValueChecker implements zzkd {
	public static final zzkd instance = new EnumValueChecker();

	@Override
	public final boolean a(int number) {
		return zzep.a(number) != 0;
	}
}
