package app.lifecycle.internal;

/**
 * The extensions known when a message is parsed, handed to {@link MessageSchema#mergeFrom}.
 */
public final class ExtensionRegistryLite {
}
