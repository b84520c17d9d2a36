package com.melsadex.join.homed.helper;

import java.security.MessageDigest;

/** Digests the servers' signatures use. */
public class OperationUtils {

	/** the MD5 of the UTF-8 text as 32 lower-case hex digits */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
