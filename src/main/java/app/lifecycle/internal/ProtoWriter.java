package app.lifecycle.internal;

/**
 * The output a {@link MessageSchema} writes a message to.
 */
public interface ProtoWriter {
}
