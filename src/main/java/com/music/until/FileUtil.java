package com.music.until;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the ring folders on the card.
 */
public class FileUtil {

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Returns true when the folder exists afterwards, creating it and its parents when missing.
	 */
	public static boolean folderExistOrCreate(String path) {
		File folder = new File(path);
		// isDirectory is checked first because mkdirs returns false when the folder already
		// exists, which would report an existing folder as missing.
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean delFile(String path) {
		return new File(path).delete();
	}

	public static void copyFile(String src, String dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				// The nested finally blocks close out before in, and in is still closed when
				// opening dest throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
