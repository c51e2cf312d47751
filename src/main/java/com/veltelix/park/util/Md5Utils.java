package com.veltelix.park.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	private static final String[] HEX_DIGIT_STRINGS =
		{ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
	private static final char[] HEX_DIGIT_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			  'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Maps a signed byte to two lowercase hex digits: -1 becomes 255, and 255/16 = 15 with 255%16
	 * = 15 gives "ff".
	 */
	private static String byteToHex(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return new StringBuilder(String.valueOf(HEX_DIGIT_STRINGS[d1])).append(HEX_DIGIT_STRINGS[d2]).toString();
	}

	public static String md5String(String src){
		String result = null;
		try {
			// If MD5 is unavailable, the input comes back unchanged instead of a hash.
			result = new String(src);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			byte[] b = src.getBytes();
			result = bytesToHex(md.digest(b));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	private static String bytesToHex(byte[] b) {
		StringBuffer md5String = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			md5String.append(byteToHex(b[i]));
		}

		return md5String.toString();
	}

	/**
	 * Streams the file in 1024-byte chunks; returns null if the file cannot be opened or read.
	 */
	public static String md5OfFile(String filePath){
		String value=null;
		byte[] buffer = new byte[1024];
		int len=0;
		try {
			InputStream input = new FileInputStream(filePath);
			MessageDigest md5 = MessageDigest.getInstance("MD5"); 
			while ((len=input.read(buffer))>0){
				md5.update(buffer, 0, len);
			}
			input.close();
			value=bytesToHexLower(md5.digest());
		} catch (Exception e) {
			value=null;
			System.out.println("error");
		}
		return value;
	}
	private static String bytesToHexLower(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		int length = bytes.length; for (int i = 0; i < length; i++) { byte value = bytes[i];
		// Gives the same lowercase output as bytesToHex: 0xAB yields "a" then "b".
		sb.append(HEX_DIGIT_STRINGS[(value & 0xF0) >>> 4]);
		sb.append(HEX_DIGIT_STRINGS[value & 0xF]); }

		return sb.toString();
	}
}
