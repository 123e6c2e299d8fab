package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzlg;

/**
 * Message info read from a string of packed characters; the leading characters hold the flags.
 */
public final class RawMessageInfo implements MessageInfo {
	public final String info;
	public final Object[] objects;
	public final int flags;
	public final zzlg defaultInstance;

	public RawMessageInfo(zzlg defaultInstance, String info, Object[] objects) {
		this.defaultInstance = defaultInstance;
		this.info = info;
		this.objects = objects;
		int position = 0;
		// info must be non-empty, and a run of characters from 0xD800 up must end with a smaller
		// one. Otherwise charAt throws StringIndexOutOfBoundsException.
		char first = info.charAt(0);
		// A first character below 0xD800 is the whole flags value.
		if (first < 55296) {
			this.flags = first;
			return;
		}
		// Characters from 0xD800 up carry 13 bits each until a smaller one ends the value
		int value = first & 8191;
		int shift = 13;
		while (true) {
			position++;
			char next = info.charAt(position);
			if (next >= 55296) {
				value |= (next & 8191) << shift;
				shift += 13;
			} else {
				// The ending character adds its full value at the current shift. Example: 0xE005
				// then 0x0003 give 5 | (3 << 13) = 24581.
				this.flags = value | (next << shift);
				return;
			}
		}
	}

	@Override
	public final boolean isProto2() {
		return (this.flags & 2) == 2;
	}

	@Override
	public final zzlg getDefaultInstance() {
		return this.defaultInstance;
	}

	@Override
	public final int getSyntax() {
		// Flag bit 1 set gives syntax 1. A clear bit gives 2.
		return (this.flags & 1) == 1 ? 1 : 2;
	}
}
