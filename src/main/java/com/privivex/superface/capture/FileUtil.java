package com.privivex.superface.capture;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * The file dir/name under the external storage directory, its parent directories made, e.g.
	 * "/crazyface/temp/" and "123" give <storage>/crazyface/temp/123. The file itself is left to
	 * whoever writes it.
	 */
	public static File createFile(Context context, String dir, String name) {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir);
		folder.mkdirs();
		return new File(folder, name);
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
