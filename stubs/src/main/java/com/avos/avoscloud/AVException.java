package com.avos.avoscloud;

/**
 * Stand-in for the cloud SDK's error: a code and a message, as the stand-in's cloud classes report
 * them (141 no reply stored for a cloud function, 107 reply not a JSON object, 211 unknown user,
 * 210 wrong password, 202 user name taken, 100 file could not be stored).
 */
public class AVException extends Exception {

	private final int code;

	public AVException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
