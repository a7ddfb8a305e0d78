package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud SDK's user: no server here; the registered users live in this process's
 * memory (user name -> password, object id and saved values). Sign-up registers the name (code
 * 202 when taken); login fails with 211 for an unknown name and 210 for a wrong password, and on
 * success makes a new instance of the class given to registerUserClass (AVUser by default),
 * holding the saved values, the current user. saveEventually stores the object's values as saved.
 */
public class AVUser {

	private static final Map<String, AVUser> registered = new HashMap<String, AVUser>();
	private static Class<? extends AVUser> userClass = AVUser.class;
	private static AVUser currentUser;

	private String username;
	private String password;
	private String objectId;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public AVUser() {
	}

	public static void registerUserClass(Class<? extends AVUser> type) {
		userClass = type;
	}

	public static AVUser getCurrentUser() {
		return currentUser;
	}

	public static void logInInBackground(String username, String password,
			final LogInCallback callback) {
		AVUser user = null;
		AVException error = null;
		synchronized (registered) {
			AVUser saved = registered.get(username);
			if (saved == null) {
				error = new AVException(211, "Could not find user " + username);
			} else if (!saved.password.equals(password)) {
				error = new AVException(210, "The username and password mismatch.");
			} else {
				try {
					user = userClass.getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("cannot create " + userClass, e);
				}
				user.username = saved.username;
				user.objectId = saved.objectId;
				user.values.putAll(saved.values);
				currentUser = user;
			}
		}
		final AVUser result = user;
		final AVException exception = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(result, exception);
			}
		});
	}

	public void signUpInBackground(final SignUpCallback callback) {
		AVException error = null;
		synchronized (registered) {
			if (username == null || password == null) {
				error = new AVException(200, "user name and password are required");
			} else if (registered.containsKey(username)) {
				error = new AVException(202, "Username has already been taken.");
			} else {
				objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
				AVUser saved = new AVUser();
				saved.username = username;
				saved.password = password;
				saved.objectId = objectId;
				saved.values.putAll(values);
				registered.put(username, saved);
			}
		}
		final AVException exception = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(exception);
			}
		});
	}

	/** Stores this user's values as its saved values, if it is registered. */
	public void saveEventually() {
		synchronized (registered) {
			AVUser saved = username == null ? null : registered.get(username);
			if (saved != null && saved.objectId.equals(objectId)) {
				saved.values.putAll(values);
			}
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getObjectId() {
		return objectId;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}
}
