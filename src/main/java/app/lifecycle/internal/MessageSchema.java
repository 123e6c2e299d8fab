/*
 * Lists what a schema does for messages of type T: create, copy, compare, hash, freeze, validate,
 * parse a byte range, write and size.
 */
package app.lifecycle.internal;

public interface MessageSchema<T> {
	T newInstance();

	void copyFrom(T message, T source);

	boolean equalsMessages(T message, T other);

	int computeHashCode(T message);

	void makeImmutable(T message);

	boolean isInitialized(T message);

	void mergeFrom(T message, byte[] data, int position, int limit, ExtensionRegistryLite extensionRegistryLite);

	void writeTo(T message, ProtoWriter writer);

	int getSerializedSize(T message);
}
