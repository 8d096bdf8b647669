/*
 * Keeps a many-to-one mapping in both directions: each value belongs to at most one key, and each
 * key lists its values in insertion order. put and remove update both hash maps together and call
 * onChanged when a key gains a value or loses its last one.
 */
package org.torbevex.android.commons.downloader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BidiListMap {

	private HashMap keyToValues = new HashMap();
	private HashMap valueToKey = new HashMap();
	
	public void put(Object key, Object value) {
		if (key == null) {
			throw new NullPointerException();
		}
		if (value == null) {
			throw new NullPointerException();
		}
		// Putting a value under a different key moves it: it leaves the old key's list, and an
		// emptied old key is dropped.
		Object oldKey = valueToKey.put(value, key);
		if (key.equals(oldKey)) {
			return;
		}
		if (oldKey != null) {
			List oldValues = (List) keyToValues.get(oldKey);
			oldValues.remove(value);
			if (oldValues.isEmpty()) {
				keyToValues.remove(oldKey);
				onChanged(oldKey);
			}
		}
		List values = (List) keyToValues.get(key);
		if (values == null) {
			values = new LinkedList();
			keyToValues.put(key, values);
		}
		values.add(value);
		onChanged(key);
	}
	
	public boolean contains(Object key) {
		return keyToValues.containsKey(key);
	}
	
	public void remove(Object value) {
		Object key = valueToKey.remove(value);
		List values = (List) keyToValues.get(key);
		if (values != null) {
			values.remove(value);
			if (values.isEmpty()) {
				keyToValues.remove(key);
				onChanged(key);
			}
		}
	}
	
	protected void onChanged(Object key) {
		// override if needed
	}
}
