/*
 * Gives lowercase hex digests: MD5 of a UTF-8 string, and SHA-1 of the app's first signing
 * certificate. Both go through digest, which turns any failure into an empty string instead of
 * throwing.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drateno.sdk.kit.YLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class YEncodeUtil {

	private static final String TAG = "[YEncodeUtil]";

	private static String digest(String algorithm, byte[] data) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes the signed byte 0..255, so %02x always writes two
				// digits. A byte of -1 becomes 255 and is written "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			YLog.e(TAG, e);
			// An empty result lets callers tell a failure apart from a real digest, which is never
			// empty.
			return "";
		}
	}

	/**
	 * 32位小写 MD5，null 按空字符串计算。
	 */
	public static String MD5Encode(String origin) {
		return digest("MD5", (origin == null ? "" : origin).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 应用签名证书的 SHA1，取不到时为空字符串。
	 */
	@SuppressWarnings("deprecation")
	public static String sha(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first signature is hashed; any further certificates are ignored.
			return digest("SHA-1", info.signatures[0].toByteArray());
		} catch (Exception e) {
			YLog.e(TAG, e);
			return "";
		}
	}
}
