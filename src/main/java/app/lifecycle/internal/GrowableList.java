package app.lifecycle.internal;

import com.google.android.gms.internal.measurement.zzkg;

import java.util.Arrays;
import java.util.RandomAccess;

/**
 * Implementation of a growable list which stores elements in an array of
 * objects.
 */
public final class GrowableList<E> extends AbstractGrowableList<E> implements RandomAccess {
	public static final GrowableList<Object> EMPTY = new GrowableList<>(new Object[0], 0);
	static {
		// Every mutator here calls ensureMutable first, so the shared empty list cannot be changed
		// through them.
		EMPTY.mutable = false;
	}

	public E[] elements;
	/**
	 * Only the first count slots of elements are live, and count never exceeds elements.length.
	 */
	public int count;

	@Override
	public final E get(int index) {
		checkIndex(index);
		return this.elements[index];
	}

	@Override
	public final int size() {
		return this.count;
	}

	@Override
	public final E set(int index, E element) {
		ensureMutable();
		checkIndex(index);
		E oldValue = this.elements[index];
		this.elements[index] = element;
		this.modCount++;
		return oldValue;
	}

	@Override
	public final void add(int index, E element) {
		ensureMutable();
		// Unlike checkIndex, index == count is allowed and appends at the end.
		if (index < 0 || index > this.count) {
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}
		if (this.count < this.elements.length) {
			// Shift everything over to make room
			System.arraycopy(this.elements, index, this.elements, index + 1, this.count - index);
		} else {
			// Resize to 1.5x the size
			int newSize = ((this.count * 3) / 2) + 1;
			// Example: count 4 gives capacity 7. The +1 lets an empty backing array grow to 1.
			Object[] newArray = new Object[newSize];
			// Copy the first part directly
			System.arraycopy(this.elements, 0, newArray, 0, index);
			// Copy the rest shifted over by one to make room for the new element
			System.arraycopy(this.elements, index,
					newArray, index + 1,
					this.count - index);
			this.elements = (E[]) newArray;
		}
		this.elements[index] = element;
		this.count++;
		this.modCount++;
	}

	@Override
	public final E remove(int index) {
		ensureMutable();
		checkIndex(index);
		E value = this.elements[index];
		// Removing the last element needs no shift. Lowering count is enough to drop it from the
		// live range.
		if (index < this.count - 1) {
			// Shift elements to fill in the missing element
			System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index - 1);
		}
		this.count--;
		this.modCount++;
		return value;
	}

	@Override
	public final boolean add(E element) {
		ensureMutable();
		if (this.count == this.elements.length) {
			// Resize to 1.5x the size
			int newSize = ((this.count * 3) / 2) + 1;
			// Same growth as the indexed add: count 10 grows to 16, and count 0 grows to 1.
			this.elements = Arrays.copyOf(this.elements, newSize);
		}
		this.elements[this.count++] = element;
		this.modCount++;
		return true;
	}

	public GrowableList(E[] array, int count) {
		this.elements = array;
		this.count = count;
	}

	/**
	 * Copies the list into a backing array of the given capacity with the same size. A capacity
	 * below count would drop elements, so it throws IllegalArgumentException.
	 */
	@Override
	public final zzkg h(int capacity) {
		if (capacity >= this.count) {
			return new GrowableList(Arrays.copyOf(this.elements, capacity), this.count);
		}
		throw new IllegalArgumentException();
	}

	public final void checkIndex(int index) {
		// Valid indexes run from 0 to count - 1, so an empty list rejects every index.
		if (index < 0 || index >= this.count) {
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}
	}

	/**
	 * @return an out of bounds error message for the given index.
	 */
	public final String outOfBoundsMessage(int index) {
		return "Index:" + index + ", Size:" + this.count;
	}
}
