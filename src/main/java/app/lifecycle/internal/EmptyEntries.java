package app.lifecycle.internal;

import java.util.Collections;

/**
 * An iterable with nothing in it; it stands in for the entry set of an empty overflow map.
 */
public final class EmptyEntries {
	public static final Iterable<Object> iterable = Collections.emptyList();
}
