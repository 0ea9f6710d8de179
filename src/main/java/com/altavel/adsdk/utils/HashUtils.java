/*
 * Gives the lowercase hex MD5 digest of the bytes, two digits per byte, or an empty string if MD5
 * can't be obtained.
 */
package com.altavel.adsdk.utils;

import java.security.MessageDigest;

public final class HashUtils
{
	public static String hash(byte[] data)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
