package com.privivex.superface;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privivex.superface.capture.AppUpdater;
import com.privivex.superface.model.User;

/**
 * Sets up the cloud and share SDKs and the image loader, and logs in with the device id; a device
 * id with no user yet is signed up by UserLoginCallback and then logged in again by
 * AppSignUpCallback.
 */
public class CrazyFaceApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AVOSCloud.initialize(this);
		AVUser.registerUserClass(User.class);
		ShareSDK.initSDK(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		loginWithDeviceId();
	}

	public void loginWithDeviceId() {
		String deviceId = AppUpdater.getDeviceId(this);
		AVUser.logInInBackground(deviceId, "<DEFAULT_PASSWORD>",
				new UserLoginCallback(this, deviceId));
	}

	public void signUp(String username, String password) {
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		user.setDeviceId(AppUpdater.getDeviceId(this));
		user.signUpInBackground(new AppSignUpCallback(this));
	}
}
