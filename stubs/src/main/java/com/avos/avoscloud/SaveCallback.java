package com.avos.avoscloud;

/**
 * Stand-in for the cloud SDK's SaveCallback: receives a save's result (null on success), always on the main thread.
 */
public abstract class SaveCallback {
	public abstract void done(AVException e);
}
