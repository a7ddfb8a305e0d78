package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the cloud SDK's cloud functions: no server here; the reply to function NAME is the
 * JSON object stored in <cloud dir>/NAME.json (see AVOSCloud). The parameters are not sent
 * anywhere. The callback is posted to the main thread: done(map, null), or done(null, e) with
 * code 141 when no reply file exists and 107 when it does not hold a JSON object.
 */
public class AVCloud {

	public static void callFunctionInBackground(String name, Map<String, ?> params,
			final FunctionCallback callback) {
		File file = new File(AVOSCloud.cloudDir(), name + ".json");
		Object result = null;
		AVException error = null;
		if (!file.isFile()) {
			error = new AVException(141, "no reply stored for cloud function " + name);
		} else {
			try {
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				Object parsed = JSON.parse(text);
				if (parsed instanceof JSONObject) {
					result = parsed;
				} else {
					error = new AVException(107, "reply of " + name + " is not a JSON object");
				}
			} catch (Exception e) {
				error = new AVException(107, "reply of " + name + " unreadable: " + e.getMessage());
			}
		}
		final Object reply = result;
		final AVException exception = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(reply, exception);
			}
		});
	}
}
