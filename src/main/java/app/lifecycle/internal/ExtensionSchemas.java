package app.lifecycle.internal;

/**
 * Holds the lite extension schema and, when it can be loaded, the full one.
 */
public final class ExtensionSchemas {
	public static final ExtensionSchema<?> LITE = new LiteExtensionSchema();
	/**
	 * FULL is null when com.google.protobuf.ExtensionSchemaFull is missing or cannot be built, so
	 * callers must check it before use.
	 */
	public static final ExtensionSchema<?> FULL = loadExtensionSchema();

	/**
	 * Attempts to load the full extension schema. Returns {@code null} if not found.
	 */
	private static ExtensionSchema<?> loadExtensionSchema() {
		try {
			Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
			return (ExtensionSchema<?>) clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

}
