/*
 * Places files under /sdcard/rings/ for a test and removes them again; every folder and file it
 * creates goes onto one stack.
 */
package com.music.classical;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/** Files that a test puts under the fixed /sdcard/rings/, removed again with the folders made for them. */
final class SdcardRings {
	private final Deque<File> made = new ArrayDeque<File>();

	File add(String path) throws IOException {
		File file = new File("/sdcard/rings/" + path);
		Deque<File> folders = new ArrayDeque<File>();
		for (File folder = file.getParentFile(); !folder.exists(); folder = folder.getParentFile()) {
			folders.push(folder);
		}
		while (!folders.isEmpty()) {
			File folder = folders.pop();
			folder.mkdir();
			made.push(folder);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(path.getBytes());
		}
		made.push(file);
		return file;
	}

	void removeAll() {
		while (!made.isEmpty()) {
			// Popping the stack deletes each file before the folders made for it, innermost first,
			// because File.delete fails on a folder that still has entries.
			made.pop().delete();
		}
	}
}
