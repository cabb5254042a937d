package com.braladex.draftpro15.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Preferences kept in one properties file inside the given folder. Every put writes the file at
 * once and every get reads it, so values last across starts and any new instance sees them.
 */
public class SimplePref {

	private static final String FILE_NAME = "prefs.properties";
	/** One lock for every instance, since they all may share the same file. */
	private static final Object LOCK = new Object();
	private final File file;

	public SimplePref(String folderPath) {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		file = new File(folder, FILE_NAME);
	}

	private Properties read() {
		synchronized (LOCK) {
			return load();
		}
	}

	private Properties load() {
		Properties props = new Properties();
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) try { in.close(); } catch (IOException e) { }
			}
		}
		return props;
	}

	/**
	 * Writes the whole file again with the one value changed; a null value removes the key. The
	 * new file replaces the old one only once it is complete.
	 */
	private void write(String key, String value) {
		synchronized (LOCK) {
			Properties props = load();
			if (value == null) {
				props.remove(key);
			} else {
				props.setProperty(key, value);
			}
			File temp = new File(file.getPath() + ".tmp");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(temp);
				props.store(out, null);
				out.close();
				out = null;
				if (!temp.renameTo(file)) {
					throw new IOException("Can't replace " + file);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) try { out.close(); } catch (IOException e) { }
			}
		}
	}

	public String getString(String key, String def) {
		return read().getProperty(key, def);
	}

	public void putString(String key, String value) {
		write(key, value);
	}

	public int getInt(String key, int def) {
		String value = read().getProperty(key);
		try {
			return value == null ? def : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putInt(String key, int value) {
		write(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean def) {
		String value = read().getProperty(key);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public void putBoolean(String key, boolean value) {
		write(key, String.valueOf(value));
	}
}
