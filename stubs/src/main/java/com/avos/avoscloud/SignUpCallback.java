package com.avos.avoscloud;

/**
 * Stand-in for the cloud SDK's SignUpCallback: receives a sign-up's result (null on success), always on the main thread.
 */
public abstract class SignUpCallback {
	public abstract void done(AVException e);
}
