// Stand-in for the bundle library that BuildController imports, which no registry serves: the
// keys and values of an Info.plist. A value is a string or a nested dictionary.
package com.apple.mrj.tools.appbuilder;

import java.util.TreeMap;

public class InfoPList {
	TreeMap entries = new TreeMap(); // written in key order

	/**
	 * Returns null for a missing key and for a nested dictionary.
	 */
	public String get(String key) {
		Object value = entries.get(key);
		return (value instanceof String) ? (String) value : null;
	}

	public void put(String key, String value) {
		entries.put(key, value);
	}

	public void put(String key, InfoPList dictionary) {
		entries.put(key, dictionary);
	}
}
