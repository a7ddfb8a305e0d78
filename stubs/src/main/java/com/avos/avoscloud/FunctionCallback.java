package com.avos.avoscloud;

/**
 * Stand-in for the cloud SDK's FunctionCallback: receives a cloud function's reply (the parsed JSON object) or its error, always on the main thread.
 */
public abstract class FunctionCallback {
	public abstract void done(Object result, AVException e);
}
