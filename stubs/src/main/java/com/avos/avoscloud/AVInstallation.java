package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud SDK's installation (this device's record): no server here; the one
 * installation of the process keeps its values in memory, so a save has nothing to send and
 * reports done(null) on the main thread.
 */
public class AVInstallation {

	private static final AVInstallation current = new AVInstallation();

	private final Map<String, Object> values = new HashMap<String, Object>();

	public static AVInstallation getCurrentInstallation() {
		return current;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		if (callback != null) {
			AVOSCloud.post(new Runnable() {
				@Override
				public void run() {
					callback.done(null);
				}
			});
		}
	}
}
