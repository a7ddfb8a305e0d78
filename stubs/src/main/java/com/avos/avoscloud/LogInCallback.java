package com.avos.avoscloud;

/**
 * Stand-in for the cloud SDK's LogInCallback: receives a login's result, always on the main thread.
 */
public abstract class LogInCallback {
	public abstract void done(AVUser user, AVException e);
}
