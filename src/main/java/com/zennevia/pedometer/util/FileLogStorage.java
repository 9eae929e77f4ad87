package com.zennevia.pedometer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves text files in the app's directory on external storage.
 */
public final class FileLogStorage {
	private Context context;

	public FileLogStorage(Context context) {
		this.context = context;
	}

	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private File getFile(String name) {
		return new File(context.getExternalFilesDir(null), name);
	}

	/**
	 * Makes the directory and deletes an earlier file of this name, so a save replaces it.
	 */
	public void prepareFile(String name) {
		File file = getFile(name);
		file.getParentFile().mkdirs();
		if (file.exists()) {
			file.delete();
		}
	}

	public void createFile(String name) throws IOException {
		getFile(name).createNewFile();
	}

	public void writeFile(String name, String text) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(name));
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.exception(getClass(), e);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}
}
