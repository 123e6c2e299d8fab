package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzlg;

/**
 * What the runtime knows of a message type: its syntax and its default instance.
 */
public interface MessageInfo {
	boolean isProto2();

	zzlg getDefaultInstance();

	int getSyntax();
}
