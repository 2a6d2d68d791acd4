/*
 * An in-memory key/value store backed by Properties; get returns null for an unknown key, and
 * nothing is written to storage.
 */
package com.teltalio.util;

import java.util.Properties;

/**
 * Key/value settings.
 */
public class PropertiesConfig {
	private Properties properties = new Properties();

	public Object get(String key) {
		return properties.get(key);
	}

	public void put(String key, String value) {
		properties.put(key, value);
	}

	public void clear() {
		properties.clear();
	}
}
