/*
 * Generic supplier whose single get() returns a value of type V.
 */
package measurement;

public interface Provider<V> {
    public V get();
}
