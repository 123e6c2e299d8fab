package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzkg;

import java.util.AbstractList;

/**
 * Base of the lists that refuse changes once they are made immutable.
 */
public abstract class AbstractGrowableList<E> extends AbstractList<E> implements zzkg {
	/**
	 * Cleared to freeze the list; every mutator calls ensureMutable first.
	 */
	public boolean mutable = true;

	public final void ensureMutable() {
		if (!this.mutable) {
			throw new UnsupportedOperationException();
		}
	}
}
