/*
 * Lets subclasses serve as Map rows by implementing only get. containsKey and isEmpty are derived
 * from get, and every other Map method throws UnsupportedOperationException. equals and hashCode
 * aren't overridden.
 */
package pl.garvafen.instafetchpro.am.domain;

import java.util.Collection;
import java.util.Map;
import java.util.Set;


/**
 * Read-only Map view of a domain object, so that a SimpleAdapter can bind it as a row: only
 * get(key) answers, with the value a row shows under that key. Equality stays identity.
 */
abstract class AdapterRow implements Map<String, Object> {

	@Override
	public abstract Object get(Object key);

	@Override
	public boolean containsKey(Object key) {
		// A key whose value is null counts as absent, so "title" is missing from an Article while
		// its title is null.
		return get(key) != null;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty whatever get returns.
		return false;
	}

	@Override
	public int size() {
		// The keys can't be listed; only lookup by a known key works.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<String> keySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Object> values() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object put(String key, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> map) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}
}
