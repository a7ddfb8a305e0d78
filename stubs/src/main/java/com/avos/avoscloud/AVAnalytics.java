package com.avos.avoscloud;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the cloud SDK's online configuration: no server here; the parameters are the
 * JSON object in <cloud dir>/config.json (see AVOSCloud), read again on every call. A value is
 * returned as text; a missing key, file or unreadable file gives the default (null without one).
 */
public class AVAnalytics {

	public static String getConfigParams(Context context, String key) {
		return getConfigParams(context, key, null);
	}

	public static String getConfigParams(Context context, String key, String defaultValue) {
		File file = new File(AVOSCloud.cloudDir(), "config.json");
		try {
			if (file.isFile()) {
				JSONObject config = JSON.parseObject(
						new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				if (config != null && config.get(key) != null) {
					return config.get(key).toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
