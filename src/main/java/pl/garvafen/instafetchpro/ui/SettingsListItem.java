/*
 * Holds the data for one row of a settings list, either a section header or a regular entry with a
 * label, an optional description and three display flags. Rows are built only through the static
 * factories, which all go through one validating constructor. The row also acts as a read-only
 * Map: containsKey and get turn the key into a string and ask a PropertyResolver about the
 * matching property of this item. That resolver is built once for the class in a static
 * initializer. Every other Map operation throws, except isEmpty, which always reports false.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import pl.garvafen.reflection.PropertyResolver;
import pl.garvafen.reflection.PropertyResolverFactory;

/**
 * Represents a single item in settings list.
 *
 */
public class SettingsListItem implements Map
{
	/**
	 * Casts the key to String and forwards to put(String, Object). A non-String key therefore
	 * fails with ClassCastException before the UnsupportedOperationException thrown there.
	 */
	@Override
    public Object put(Object key, Object value)
    {
        return put((String)key, value);
    }

	/**
	 * Shared by every instance and created once when the class loads; containsKey and get use it
	 * to match key strings to this class's properties.
	 */
	private static final PropertyResolver _propertyResolver;
	static
	{
		_propertyResolver = PropertyResolverFactory.create(SettingsListItem.class);
	}
	
	private int _id;
	private boolean _isSectionHeader;
	private String _label;
	private String _description;
	private boolean _isCheckBoxVisible;
	private boolean _isChecked;
	private boolean _isIconMoreVisible;

	/**
	 * Ctor.
	 */
	private SettingsListItem(int id, boolean isSectionHeader, String label, String description, boolean isCheckBoxVisible, boolean isChecked, boolean isIconMoreVisible)
	{
		_id = -1;

		// An id of 0 is accepted and any negative id is rejected, before the real fields are
		// assigned.
		if (id < 0)
		{
			throw new IllegalArgumentException("Argument id must be non-negative.");
		}

		// Every item, headers included, must have non-empty label text, while the description is
		// never checked and may be null or empty.
		if (label == null || label.length() == 0)
		{
			throw new IllegalArgumentException("Argument label can't be null nor empty.");
		}

		_id = id;
		_isSectionHeader = isSectionHeader;
		_label = label;
		_description = description;
		_isCheckBoxVisible = isCheckBoxVisible;
		_isChecked = isChecked;
		_isIconMoreVisible = isIconMoreVisible;
	}

	/**
	 * Creates a regular item.
	 */
	public static SettingsListItem createRegularItem(int id, String label, String description, boolean isCheckBoxVisible, boolean isChecked, boolean isIconMoreVisible)
	{
		return new SettingsListItem(id, false, label, description, isCheckBoxVisible, isChecked, isIconMoreVisible);
	}

	/**
	 * Creates a regular item.
	 */
	public static SettingsListItem createRegularItem(int id, String label, String description, boolean isCheckBoxVisible, boolean isIconMoreVisible)
	{
		// The checked state defaults to false here.
		return new SettingsListItem(id, false, label, description, isCheckBoxVisible, false, isIconMoreVisible);
	}

	/**
	 * Creates a regular item.
	 */
	public static SettingsListItem createRegularItem(int id, String label, String description, boolean isIconMoreVisible)
	{
		// Neither shows nor ticks a checkbox; only the 'more' icon flag is caller-controlled.
		return new SettingsListItem(id, false, label, description, false, false, isIconMoreVisible);
	}

	/**
	 * Creates a section header item (section name).
	 */
	public static SettingsListItem createSectionHeader(int id, String label)
	{
		// Headers get an empty description and all three display flags false.
		return new SettingsListItem(id, true, label, "", false, false, false);
	}

	public int getId()
	{
		return _id;
	}

	public boolean getIsSectionHeader()
	{
		return _isSectionHeader;
	}

	public String getLabel()
	{
		return _label;
	}

	public String getDescription()
	{
		return _description;
	}

	public boolean getIsCheckBoxVisible()
	{
		return _isCheckBoxVisible;
	}
	/**
	 * Only the three display flags are mutable; id, label, description and the header flag are
	 * fixed after construction.
	 */
	public void setIsCheckBoxVisible(boolean value)
	{
		_isCheckBoxVisible = value;
	}

	public boolean getIsChecked()
	{
		return _isChecked;
	}
	public void setIsChecked(boolean value)
	{
		_isChecked = value;
	}

	public boolean getIsIconMoreVisible()
	{
		return _isIconMoreVisible;
	}
	public void setIsIconMoreVisible(boolean value)
	{
		_isIconMoreVisible = value;
	}

	/**
	 * Checks whether the key names a property of this item.
	 */
	public boolean containsKey(Object key)
	{
		// A null key is rejected with IllegalArgumentException instead of returning false.
		if (key == null)
		{
			throw new IllegalArgumentException("Argument key can't be null.");
		}

		return _propertyResolver.containsProperty(key.toString());
	}

	/**
	 * Returns the value of the property of this item named by the key.
	 */
	public Object get(Object key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("Argument key can't be null.");
		}

		// Any key object works as long as its toString() yields a property name the resolver
		// knows.
		return _propertyResolver.getProperty(this, key.toString());
	}


	@Override
	public boolean isEmpty()
	{
		// Reports non-empty unconditionally, even though size() throws.
		return false;
	}

	@Override
	public boolean containsValue(Object value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Set entrySet()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int size()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Set keySet()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection values()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Mutating operations throw UnsupportedOperationException; read-only queries above throw
	 * UnsupportedOperationException.
	 */
	@Override
	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object remove(Object key)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * put(Object, Object) forwards to this typed overload, so the map view accepts no writes.
	 */
	public Object put(String key, Object value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map map)
	{
		throw new UnsupportedOperationException();
	}
}
