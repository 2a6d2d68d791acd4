package com.teltalio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Key/value settings kept in a properties file.
 */
public class PropertiesConfig {
	private File file;
	private Properties properties = new Properties();

	public PropertiesConfig(File file) {
		this.file = file;
		try {
			FileInputStream in = new FileInputStream(file);
			properties.load(in);
			in.close();
		} catch (Exception e) {
		}
	}

	public Object get(String key) {
		return properties.get(key);
	}

	public void put(String key, String value) {
		properties.put(key, value);
		save();
	}

	public void clear() {
		properties.clear();
		save();
	}

	private void save() {
		try {
			FileOutputStream out = new FileOutputStream(file);
			properties.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
