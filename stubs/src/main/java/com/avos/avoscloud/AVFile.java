package com.avos.avoscloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the cloud SDK's file upload: no server here; saving copies the file into the
 * stand-in's storage, the folder superface-cloud-files under java.io.tmpdir (a name clash gets
 * a number prefix), posting the progress (0 to 100, one report per copied percent step) and then
 * SaveCallback.done(null), or done(AVException 100) when the copy fails, to the main thread.
 * getUrl() gives the stored copy's file: URL once saved (null before).
 */
public class AVFile {

	private final String name;
	private final File source;
	private String url;

	public AVFile(String name, File file) {
		this.name = name;
		this.source = file;
	}

	public String getUrl() {
		return url;
	}

	public void saveInBackground(final SaveCallback saveCallback,
			final ProgressCallback progressCallback) {
		AVException error = null;
		try {
			File storage = new File(System.getProperty("java.io.tmpdir"), "superface-cloud-files");
			storage.mkdirs();
			File target = new File(storage, name);
			for (int i = 1; target.exists(); i++) {
				target = new File(storage, i + "_" + name);
			}
			long total = source.length();
			long copied = 0;
			reportProgress(progressCallback, 0);
			int reported = 0;
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					copied += n;
					int percent = (int) (copied * 100 / total);
					if (percent > reported) {
						reportProgress(progressCallback, percent);
						reported = percent;
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (reported < 100) {
				reportProgress(progressCallback, 100);
			}
			url = target.toURI().toString();
		} catch (Exception e) {
			error = new AVException(100, "could not store " + name + ": " + e.getMessage());
		}
		final AVException exception = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				saveCallback.done(exception);
			}
		});
	}

	private static void reportProgress(final ProgressCallback callback, final int percent) {
		if (callback == null) {
			return;
		}
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(percent);
			}
		});
	}
}
