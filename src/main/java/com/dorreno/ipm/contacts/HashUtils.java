/*
 * Computes lowercase hex MD5 digests, including a salted form for passwords.
 */
package com.dorreno.ipm.contacts;

import app.util.StringUtils;

import java.security.MessageDigest;

/**
 * 哈希工具类
 */
public class HashUtils {

	/**
	 * @param password 密码明文
	 * @param salt 盐
	 * @return 密码密文
	 */
	public static String saltedMd5(String password, String salt) {
		// The result is md5(md5(password) + reversed salt).
		String str = md5(password);
		str += StringUtils.reverse(salt);
		str = md5(str);
		return str;
	}

	public static String md5(String string) {
		String hashValue="";
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset. Any exception leaves the empty string
			// as the result.
			mDigest.update(string.getBytes());
			byte[] bResults = mDigest.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (byte bResult : bResults) {
				// Each signed byte becomes 0..255 and is zero-padded to two hex digits. For
				// example, -1 gives ff and 10 gives 0a.
				i = bResult;
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			hashValue = buf.toString();
		} catch (Exception e) {
		}
		return hashValue;
	}
}
