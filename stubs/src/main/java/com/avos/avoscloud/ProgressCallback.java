package com.avos.avoscloud;

/**
 * Stand-in for the cloud SDK's ProgressCallback: receives an upload's progress, 0 to 100, always on the main thread.
 */
public abstract class ProgressCallback {
	public abstract void done(Integer percentDone);
}
