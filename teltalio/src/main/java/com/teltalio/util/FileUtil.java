/*
 * Local file helpers: makeFilePath prepares a file inside a folder it creates, saveFile writes a
 * string as UTF-8 over any earlier content, and readFile reads it back as UTF-8. IO errors are
 * printed, not thrown, and readFile answers with an empty string instead.
 */
package com.teltalio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Creates the folder and the file when missing.
	 */
	public static File makeFilePath(String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void saveFile(String content, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "" when the file is missing or unreadable.
	 */
	public static String readFile(String path) {
		try {
			File file = new File(path);
			byte[] buf = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int n = 0;
			// read may return fewer bytes than asked, so the loop runs until the buffer is full or
			// the stream ends, and n then bounds the decoded string.
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0)
					break;
				n += r;
			}
			in.close();
			return new String(buf, 0, n, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
