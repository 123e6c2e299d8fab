package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzjp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The map a {@link FieldSet} keeps its fields in. Making it immutable also makes the list of each
 * repeated field unmodifiable.
 */
public final class FieldEntryMap<K extends zzjp<K>, V> extends SortedEntryMap<K, V> {
	public FieldEntryMap(int maxArraySize) {
		super(maxArraySize);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void makeImmutable() {
		if (!isImmutable) {
			for (Map.Entry<K, V> entry : entrySet()) {
				if (entry.getKey().c()) {
					entry.setValue((V) Collections.unmodifiableList((List<?>) entry.getValue()));
				}
			}
		}
		super.makeImmutable();
	}
}
