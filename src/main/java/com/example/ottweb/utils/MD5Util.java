/*
 * Computes an MD5 hex digest of a string through java.security.MessageDigest.
 */
package com.example.ottweb.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 0xFF is an int from 0 to 255, so byte -1 gives 255, written as ff; each byte
				// yields exactly two digits, and 16 bytes give 32.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
