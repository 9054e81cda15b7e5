/*
 * Maps a class's public no-argument getters to property names once, in the constructor, and calls
 * them by reflection on demand. After construction each lookup is a map access, so one resolver
 * can serve many objects of that class.
 */
package pl.garvafen.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the bean properties of one class by name: property "label" is read by getLabel() and
 * "isChecked" by getIsChecked().
 */
public final class PropertyResolver {
	private final Map<String, Method> getters = new HashMap<String, Method>();

	PropertyResolver(Class<?> type) {
		// getMethods includes inherited public methods, so superclass getters count too.
		for (Method method : type.getMethods()) {
			String name = method.getName();
			// getClass is excluded, so "class" is never a property. A method named just "get"
			// fails the length test.
			if (name.length() > 3 && name.startsWith("get") && method.getParameterTypes().length == 0
				&& method.getReturnType() != void.class && !name.equals("getClass"))
			{
				// Only the first letter after "get" is lowered: getURL becomes "uRL".
				getters.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), method);
			}
		}
	}

	public boolean containsProperty(String name) {
		return getters.containsKey(name);
	}

	/** The property's value on the target; an unknown name throws IllegalArgumentException. */
	public Object getProperty(Object target, String name) {
		Method getter = getters.get(name);
		if (getter == null) {
			throw new IllegalArgumentException("No property '" + name + "'.");
		}
		try {
			return getter.invoke(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// The getter's own exception becomes the cause of the IllegalStateException, not the
			// reflection wrapper.
			throw new IllegalStateException(e.getCause());
		}
	}
}
