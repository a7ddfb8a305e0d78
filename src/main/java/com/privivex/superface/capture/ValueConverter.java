/*
 * Converts loosely typed values to numbers, text and booleans, falling back to a caller-given
 * default, and builds lowercase hex MD5 strings.
 */
package com.privivex.superface.capture;

import java.security.MessageDigest;

final public class ValueConverter {
	/**
	 * Returns dft for null or for text Integer.valueOf rejects: "12" gives 12, while "1.5", "abc"
	 * and " 12" give dft. toLong follows the same rule.
	 */
	public static int toInt(Object val, int dft) {
		int v = dft;
		try {
			if(val!=null) v = Integer.valueOf(val.toString());
		} catch (NumberFormatException e) {}
		return v;
	}

	public static long toLong(Object val, long dft) {
		long v = dft;
		try {
			if(val!=null) v = Long.valueOf(val.toString());
		} catch (NumberFormatException e) {}
		return v;
	}

	public static String toStr(Object val, String dft) {
		String v = dft;
		if(val!=null) v = val.toString();
		return v;
	}

	/**
	 * Returns null if no MD5 digest is available. Otherwise it always returns 32 lowercase hex
	 * characters.
	 */
	public static String md5(String string) {
	    MessageDigest digest;
	    try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	    char[] chars = string.toCharArray();
	    byte[] out = new byte[chars.length];
	    for (int j = 0; j < chars.length; j++) {
	        // Each char is narrowed to its low 8 bits, so the digest equals a UTF-8 MD5 only for
	        // ASCII input.
	        out[j] = (byte) chars[j];
	    }
	    byte[] digestBytes = digest.digest(out);
	    StringBuffer md5StrBuff = new StringBuffer();
	    for (int i = 0; i < digestBytes.length; i++) {
	        int v = digestBytes[i] & 0xFF;
	        // Pads single-digit bytes, so 0x0A becomes "0a" rather than "a".
	        if (v < 16) {
	            md5StrBuff.append("0");
	        }
	        md5StrBuff.append(Integer.toHexString(v));
	    }
	    return md5StrBuff.toString();
	}

	/**
	 * For a String, only "1" or "true" give true and any other text gives false, ignoring dft. An
	 * Integer is true when positive. Other types go through Boolean.valueOf on their text.
	 */
	public static boolean toBoolean(Object val, boolean dft) {
		boolean v = dft;
		if(val!=null){
			if(val instanceof String)v = val.toString().equals("1") || val.toString().equals("true");
			else if(val instanceof Integer)v = (Integer)val>0;
			else v = Boolean.valueOf(val.toString());
		}
		return v;
	}
}
