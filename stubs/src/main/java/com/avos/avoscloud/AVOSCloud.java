package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the cloud SDK's entry point: no server here and no app keys. The stand-in's
 * "server" is the folder named by the system property superface.cloud.dir (default stubs/cloud),
 * which the other stand-in classes read on each call, so there is nothing to set up.
 */
public class AVOSCloud {

	public static void initialize(Context context) {
	}

	static File cloudDir() {
		return new File(System.getProperty("superface.cloud.dir", "stubs/cloud"));
	}

	/** Every callback of the stand-in arrives through here, on the main thread. */
	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
