/*
 * Stores entries in key order, split between a sorted ArrayList searched by binary search and a
 * TreeMap for keys that fall past the array's capacity, so every array key is smaller than every
 * overflow key. put keeps that split by pushing the array's largest entry into the overflow map
 * when a smaller key needs room. entrySet walks the array and then the overflow map, yielding one
 * sorted sequence. makeImmutable freezes both halves for later writes.
 */
package app.lifecycle.internal;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A map sorted by key that keeps its smallest maxArraySize entries in a sorted array list and the
 * rest in overflowEntries, a sorted map. Once immutable, put and setValue throw
 * UnsupportedOperationException.
 */
public class SortedEntryMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {
	public final int maxArraySize;
	public final List<ArrayEntry> arrayEntries = new ArrayList<>();
	/**
	 * Starts as the shared empty map; mutableOverflow swaps in a TreeMap on the first overflow
	 * write.
	 */
	public Map<K, V> overflowEntries = Collections.emptyMap();
	public boolean isImmutable;

	public SortedEntryMap(int maxArraySize) {
		this.maxArraySize = maxArraySize;
	}

	public final int getArrayEntryCount() {
		return arrayEntries.size();
	}

	public final Map.Entry<K, V> getArrayEntry(int index) {
		return arrayEntries.get(index);
	}

	public void makeImmutable() {
		if (!isImmutable) {
			overflowEntries = Collections.unmodifiableMap(overflowEntries);
			isImmutable = true;
		}
	}

	@Override
	public V put(K key, V value) {
		checkMutable();
		int index = binarySearch(key);
		if (index >= 0) {
			return arrayEntries.get(index).setValue(value);
		}
		// Example with maxArraySize 2 and keys [1, 3]: put(2) finds insertion point 1, so the full
		// array moves 3 to the overflow map and holds [1, 2]. put(5) then finds point 2, which is
		// not below 2, so 5 goes straight to overflow.
		int insertionPoint = -(index + 1);
		// Keys past a full array belong to the overflow map.
		if (insertionPoint >= maxArraySize) {
			return mutableOverflow().put(key, value);
		}
		// A full array hands its largest entry to the overflow map to make room.
		if (arrayEntries.size() == maxArraySize) {
			ArrayEntry last = arrayEntries.remove(maxArraySize - 1);
			mutableOverflow().put(last.key, last.value);
		}
		arrayEntries.add(insertionPoint, new ArrayEntry(key, value));
		return null;
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				// The copy is taken per iterator and wrapped unmodifiable, so iterator remove
				// throws, while ArrayEntry.setValue still changes values in place.
				List<Map.Entry<K, V>> all = new ArrayList<Map.Entry<K, V>>(arrayEntries);
				all.addAll(overflowEntries.entrySet());
				return Collections.unmodifiableList(all).iterator();
			}

			@Override
			public int size() {
				return arrayEntries.size() + overflowEntries.size();
			}
		};
	}

	private int binarySearch(K key) {
		int low = 0;
		int high = arrayEntries.size() - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int cmp = key.compareTo(arrayEntries.get(mid).key);
			if (cmp < 0) {
				high = mid - 1;
			} else if (cmp > 0) {
				low = mid + 1;
			} else {
				return mid;
			}
		}
		// Encodes the insertion point p as -(p + 1), so an empty list gives -1 and put recovers p
		// = 0.
		return -(low + 1);
	}

	private Map<K, V> mutableOverflow() {
		if (!(overflowEntries instanceof TreeMap)) {
			overflowEntries = new TreeMap<>(overflowEntries);
		}
		return overflowEntries;
	}

	private void checkMutable() {
		if (isImmutable) {
			throw new UnsupportedOperationException();
		}
	}

	public final class ArrayEntry implements Map.Entry<K, V> {
		public final K key;
		public V value;

		ArrayEntry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public V setValue(V newValue) {
			checkMutable();
			V oldValue = value;
			value = newValue;
			return oldValue;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Map.Entry)) {
				return false;
			}
			Map.Entry<?, ?> other = (Map.Entry<?, ?>) o;
			return key.equals(other.getKey())
					&& (value == null ? other.getValue() == null : value.equals(other.getValue()));
		}

		@Override
		public int hashCode() {
			return key.hashCode() ^ (value == null ? 0 : value.hashCode());
		}
	}
}
