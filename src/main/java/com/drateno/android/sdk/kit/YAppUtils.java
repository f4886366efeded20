/*
 * Static helpers that read app and process facts from the Android framework: label, package,
 * version, meta-data, current process name, foreground state and whether a package is installed.
 * Further helpers parse numbers, GZIP-compress text and check a mobile-number pattern. Most of
 * them catch exceptions, log through YLog and return a fallback (empty string, -1, null, false or
 * the caller's default) rather than throw; gzipCompress passes IOException on. The methods keep no
 * state and can be called in any order.
 */
package com.drateno.android.sdk.kit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class YAppUtils {

	/**
	 * <p>
	 * 获取应用名称
	 * 
	 * @param context
	 *            上下文
	 * @return 应用名称
	 */
	public static String getAppName(Context context) {
		// Stays empty when the lookup fails; a label that is not a String also fails the cast and
		// yields the empty string.
		String name = "";
		try {
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			name = (String) packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(context.getPackageName(),
							0));
		} catch (Exception e) {
			YLog.i("getAppName", e);
		}
		return name;
	}

	/*******************************************************************************
	 *@name :getCurrentProcessName
	 *@description :获取当前进程名
	 ********************************************************************************/
	public static String getCurrentProcessName(Context context) {
		try {
			// Tries three strategies in turn: the public API on Android P and later, reflection on
			// ActivityThread, then a pid scan of running processes. On P and later, an exception
			// returns null at once without trying the others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return Application.getProcessName();
			}
		} catch (Exception e) {
			YLog.i("getCurrentProcessName", e);
			return null;
		}
		try {
			// Any reflection failure or an empty name falls through to the pid scan below.
			Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
			Method method = activityThread.getDeclaredMethod("currentProcessName");
			method.setAccessible(true);
			Object result = method.invoke(null);
			if (result instanceof String) {
				String curProName = (String)result;
				if (!TextUtils.isEmpty(curProName)) {
					return curProName;
				}
			}
		} catch (Exception e) {
			YLog.i("getCurrentProcessName",e);
		}
		try {
			int processId = android.os.Process.myPid();
			String processName = "";

			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (manager != null) {
				List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
				// A null process list returns null, and so does a list with no process matching
				// this pid.
				if (runningAppList == null) {
					return null;
				}
				for (ActivityManager.RunningAppProcessInfo process : runningAppList) {
					if (process.pid == processId) {
						processName = process.processName;
						return processName;
					}
				}
			}
			return null;
		} catch (Exception e) {
			YLog.i("getCurrentProcessName", e);
			return null;
		}
	}

	/**
	 * Returns 0 for null, empty or unparsable text; "42" gives 42, while "12a" logs and gives 0.
	 */
	public static Long getLongValues (String value) {
		Long values = 0L;
		if (TextUtils.isEmpty(value)) {
			return values;
		}
		try {
			values = Long.valueOf(value);
		} catch (NumberFormatException exception) {
			YLog.i("数据转换出现异常 NumberFormatException " + " 异常内容： " + value);
		}
		return values;
	}

	/**
	 * 获取meta-data
	 */
	public static <T> T getMetedataStr(Context context, String key, T t) {
		// Returns the caller's default t when the context is null, the key is empty, the key is
		// absent or the lookup throws.
		if (context == null || TextUtils.isEmpty(key)) {
			return t;
		}
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metedataBundle = applicationInfo.metaData;
			// If the manifest declares no meta-data, metaData is null; the resulting exception is
			// caught and t is returned.
			Object metedata = metedataBundle.get(key);
			if (metedata == null) {
				YLog.i("getMetedataStr meta-data 不存在," + key);
				return t;
			}

			// With a String default the value is converted by toString, so integer meta-data 123
			// becomes "123"; otherwise the raw object is cast unchecked, and a mismatched T fails
			// later at the caller.
			if (t instanceof String) {
				return (T) metedata.toString();
			}
			return (T) metedata;
		} catch (Exception e) {
			YLog.i("getMetedataStr meta-data failed, " + key, e);
			return t;
		}
	}

	/**
	 * 获取meta-data
	 */
	public static String getMetedataStr(Context context, String key) {
		// The empty-string default makes this overload return a String, never null.
		return getMetedataStr(context, key, "");
	}

	/**
	 * <p>
	 * 获取App的包名
	 * 
	 * @param context
	 *            上下文
	 * @return package - 包名
	 */
	public static String getPackageName(Context context) {
		try {
			return context.getPackageName();
		} catch (Exception e) {
			YLog.i("getPackageName", e);
			return "";
		}
	}

	public static long getUTCTime() {
		return System.currentTimeMillis();
	}

	/**
	 * <p>
	 * 获取APP的版本号
	 * 
	 * @param context
	 *            上下文
	 * @return code - 版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getApplicationContext().getPackageManager()
					.getPackageInfo(
							context.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			YLog.i("getVersionCode", e);
			// -1 signals that the version code could not be read.
			return -1;
		}
	}

	/**
	 * <p>
	 * 获取APP的版本名称
	 * 
	 * @param context
	 *            上下文
	 * @return name - 版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getApplicationContext().getPackageManager()
					.getPackageInfo(
							context.getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			YLog.i("getVersionName", e);
			return "";
		}
	}

	/**
	 * Null or empty input returns a zero-length array, not a GZIP stream with an empty body.
	 */
	public static byte[] gzipCompress(String source) throws IOException {
		if (source == null ||
				source.length() == 0) {
			return new byte[0];
		}
		ByteArrayOutputStream out = null;
		GZIPOutputStream gzout = null;
		try {
			out = new ByteArrayOutputStream();
			// The anonymous subclass sets the protected deflater to level 1, the fastest
			// compression.
			gzout = new GZIPOutputStream(out) {{this.def.setLevel(1);}};

			gzout.write(source.getBytes(StandardCharsets.UTF_8));
			// Closing before toByteArray finishes the deflate stream and writes the GZIP trailer;
			// reading the bytes earlier would give incomplete output.
			gzout.close();

			return out.toByteArray();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (gzout != null) {
					gzout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: isAppInstalled
	 * @Description: 判断应用是否安装
	 * @return boolean 返回类型
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if(TextUtils.isEmpty(packageName)){
			return false;
		}
		final PackageManager packageManager = context.getPackageManager();
		try {
			// Only NameNotFoundException means "not installed"; other runtime exceptions propagate
			// to the caller.
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 判断程序是否在前台运行
	 * 
	 * @return true 程序在前台运行 false 程序在后台运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext().getPackageName();
	
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	
			// Only a process named exactly as the package with FOREGROUND importance counts, so a
			// process such as "pkg:remote" does not; a null list throws, is caught, and gives
			// false.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
			YLog.i("isAppOnForeground",e);
		}
		return false;
	}

	public static boolean isMobile(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		// Matches exactly 11 characters: the first from the set [1,9], the second from the set
		// [2,3,4,5,6,7,8,9] and then nine digits; inside a set the commas are literal members. So
		// 13812345678 matches and 11812345678 does not.
		String num = "^[1,9][2,3,4,5,6,7,8,9][0-9]{9}$";
		return Pattern.compile(num).matcher(number).matches();
	}
}
