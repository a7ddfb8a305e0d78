/*
 * Runs after an installation save. On success it puts the current user's object id under "owner"
 * when a user is logged in, then saves the installation again in the background. A failed save is
 * ignored.
 */
package com.privivex.superface;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

class MainInstallationSaveCallback extends SaveCallback {

	final MainActivity activity;

	MainInstallationSaveCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException e) {
		if (e == null) {
			AVInstallation installation = AVInstallation.getCurrentInstallation();
			if (AVUser.getCurrentUser() != null) {
				installation.put("owner", AVUser.getCurrentUser().getObjectId());
			}
			
			installation.saveInBackground();
		}
	}

}
