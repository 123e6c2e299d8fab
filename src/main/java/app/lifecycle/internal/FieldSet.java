package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zziy;
import com.google.android.gms.internal.measurement.zzjp;
import com.google.android.gms.internal.measurement.zzkb;
import com.google.android.gms.internal.measurement.zzkl;
import com.google.android.gms.internal.measurement.zzlg;
import com.google.android.gms.internal.measurement.zzmy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A set of protocol message fields keyed by their descriptors.
 */
public final class FieldSet<T extends zzjp<T>> {
	public static final int VERSION = 0;

	static {
		// An empty immutable set is built when the class loads; it is not kept.
		new FieldSet<>(true);
	}

	public final SortedEntryMap<T, Object> fields;
	public boolean hasLazyValue;
	public boolean immutable;

	public FieldSet() {
		this.fields = new FieldEntryMap(16);
	}

	/**
	 * Constructs an empty, immutable FieldSet.
	 */
	public FieldSet(boolean dummy) {
		this.fields = new FieldEntryMap(0);
		if (!this.immutable) {
			this.fields.makeImmutable();
			this.immutable = true;
		}
		if (!this.immutable) {
			this.fields.makeImmutable();
			this.immutable = true;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		// Cloning goes through setField, so every value is type-checked again and repeated lists
		// are copied into new ArrayLists. The values themselves are shared, and the clone starts
		// mutable even when this set is immutable.
		FieldSet<T> clone = new FieldSet<>();
		for (int i = 0; i < this.fields.getArrayEntryCount(); i++) {
			Map.Entry<T, Object> entry = this.fields.getArrayEntry(i);
			clone.setField(entry.getKey(), entry.getValue());
		}
		// Entries past the array part live in overflowEntries. When there are none, an empty
		// iterable stands in for its entry set.
		for (Map.Entry<T, Object> entry : this.fields.overflowEntries.isEmpty()
				? (Iterable<Map.Entry<T, Object>>) (Iterable) EmptyEntries.iterable
				: this.fields.overflowEntries.entrySet()) {
			clone.setField(entry.getKey(), entry.getValue());
		}
		// Assigned last so the clone carries this set's flag as is, whatever setField computed
		// while copying.
		clone.hasLazyValue = hasLazyValue;
		return clone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FieldSet)) {
			return false;
		}

		FieldSet<?> other = (FieldSet<?>) o;
		// Equality and hashCode depend only on fields. The immutable and hasLazyValue flags are
		// ignored.
		return fields.equals(other.fields);
	}

	@Override
	public int hashCode() {
		return fields.hashCode();
	}

	/**
	 * Sets a field; for a repeated field every element of the given list is checked.
	 */
	public final void setField(T descriptor, Object value) {
		// When descriptor.c() is true, the value must be a List and each element is checked on its
		// own.
		if (descriptor.c()) {
			if (!(value instanceof List)) {
				throw new IllegalArgumentException(
						"Wrong object type used with protocol message reflection.");
			}

			// Wrap the contents in a new list so that the caller cannot change
			// the list's contents after setting them.
			final List<Object> newList = new ArrayList<>();
			newList.addAll((List<?>) value);
			int listSize = newList.size();
			// Every element is checked before anything is stored, so one bad element leaves the
			// set unchanged.
			for (int i = 0; i < listSize; i++) {
				Object element = newList.get(i);
				checkFieldValueType(descriptor, element);
			}
			value = newList;
		} else {
			checkFieldValueType(descriptor, value);
		}

		// Remember that a lazily parsed value was stored
		if (value instanceof zzkl) {
			// A List is never zzkl, so only a single value sets this flag. Nothing here clears it.
			hasLazyValue = true;
		}
		fields.put(descriptor, value);
	}

	/**
	 * Verifies that the given object is of the correct type to be a valid value for the given
	 * field.
	 *
	 * @throws IllegalArgumentException if the value type is invalid
	 */
	public static final void checkFieldValueType(
			zzjp descriptor, Object value) {
		zzmy javaType = descriptor.b();
		// Null is rejected before the switch, so value.getClass() in the message below never sees
		// null.
		Objects.requireNonNull(value);
		// Cases follow the ordinals of javaType.d(), so reordering that enum changes which class
		// each field needs. Any ordinal above 8 always fails.
		switch (javaType.d().ordinal()) {
			case 0:
				if (!(value instanceof Integer)) {
					break;
				}
				return;
			case 1:
				if (!(value instanceof Long)) {
					break;
				}
				return;
			case 2:
				if (!(value instanceof Float)) {
					break;
				}
				return;
			case 3:
				if (!(value instanceof Double)) {
					break;
				}
				return;
			case 4:
				if (!(value instanceof Boolean)) {
					break;
				}
				return;
			case 5:
				if (!(value instanceof String)) {
					break;
				}
				return;
			case 6:
				if (!(value instanceof zziy) && !(value instanceof byte[])) {
					break;
				}
				return;
			case 7:
				if (!(value instanceof Integer) && !(value instanceof zzkb)) {
					break;
				}
				return;
			case 8:
				if (!(value instanceof zzlg) && !(value instanceof zzkl)) {
					break;
				}
				return;
			default:
				break;
		}
		// descriptor.a() fills a %d slot, so it must return an integral type or String.format
		// throws.
		throw new IllegalArgumentException(
				String.format(
						"Wrong object type used with protocol message reflection.\n"
								+ "Field number: %d, field java type: %s, value type: %s\n",
						descriptor.a(),
						descriptor.b().d(),
						value.getClass().getName()));
	}
}
