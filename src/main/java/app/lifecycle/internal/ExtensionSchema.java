package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzjp;
import com.google.android.gms.internal.measurement.zzlg;

/**
 * Lets the runtime operate on the extension fields of a message.
 */
public abstract class ExtensionSchema<T extends zzjp<T>> {
	/**
	 * Implementations decide by message type. The lite schema accepts only zzjw instances.
	 */
	public abstract boolean isSupportedMessage(zzlg messageType);

	/**
	 * Returns the {@link FieldSet} for the given message.
	 */
	public abstract FieldSet<T> getExtensions(Object message);

	/**
	 * Prepares the {@link FieldSet} of the given message.
	 */
	public abstract void prepareExtensions(Object message);

}
