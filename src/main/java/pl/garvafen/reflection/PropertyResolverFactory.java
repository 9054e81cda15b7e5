/*
 * Creates a new PropertyResolver for a class on each call; the factory holds no state and cannot
 * be instantiated.
 */
package pl.garvafen.reflection;

/**
 * Makes the property resolver of a class.
 */
public final class PropertyResolverFactory {
	private PropertyResolverFactory() {
	}

	public static PropertyResolver create(Class<?> type) {
		return new PropertyResolver(type);
	}
}
