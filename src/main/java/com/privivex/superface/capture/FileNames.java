package com.privivex.superface.capture;

/**
 * Names album files as "<millis>_<label>", the form VideoAlbum splits at the first underscore.
 */
public class FileNames {

	public static String withTimestamp(String label) {
		return System.currentTimeMillis() + "_" + label;
	}
}
