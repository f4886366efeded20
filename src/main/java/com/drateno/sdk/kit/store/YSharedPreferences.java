/*
 * Stores simple values in the single private SharedPreferences file sp_yodo1games through one
 * static Editor shared by every writer. Each getter and put first calls init, which opens the file
 * and the editor on first use, so the Context matters only until then. Getters fall back to false,
 * 0, 0.0f or null for missing keys. A put made on the main thread is handed to a cached thread
 * pool, while one from any other thread runs inline. Both paths end with apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.drateno.sdk.kit.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地记录工具类，可异步打开记录 <br>
 * value的类型可为：int、long、String、boolean、Float
 * <p/>
 */
public class YSharedPreferences {

	public static interface Yodo1SharedPreferencesCallback {
		public void ready();
	}

	/**
	 * A cached pool may run queued writes on different threads at once, so main-thread puts are
	 * not guaranteed to land in call order.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	public static boolean getBoolean(Context context, String key) {
		init(context);
		return preferences.getBoolean(key, false);
	}

	public static float getFloat(Context context, String key) {
		init(context);
		return preferences.getFloat(key, 0.0f);
	}

	public static int getInt(Context context, String key) {
		init(context);
		return preferences.getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		init(context);
		return preferences.getLong(key, 0);
	}

	public static String getString(Context context, String key) {
		init(context);
		return preferences.getString(key, null);
	}

	public static void init(Context context) {
		// Once both are set, later calls return at once and ignore their context.
		if (preferences != null && editor != null) {
			return;
		}
		Log.i("Yodo1SharedPreferences", "初始化 " + System.currentTimeMillis());
		preferences = context.getSharedPreferences("sp_yodo1games",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.apply();
	}

	public static void put(Context context, final String key, final float value) {
		init(context);
		// Main-thread writes are moved to the executor so the UI thread does not do the editor
		// work; writes from other threads run directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putFloat(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putFloat(key, value);
			editor.apply();
		}
	}

	public static void put(Context context, final String key, final int value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putInt(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putInt(key, value);
			editor.apply();
		}
	}

	public static void put(Context context, final String key, final long value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putLong(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putLong(key, value);
			editor.apply();
		}
	}

	public static void put(Context context, final String key,
			final String value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putString(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putString(key, value);
			editor.apply();
		}
	}
	
	/**
	 * listener.ready runs after apply, on a pool thread when called from the main thread and on
	 * the caller's thread otherwise; the disk write may still be pending at that point.
	 */
	public static void put(Context context, final String key,
			final String value, final Yodo1SharedPreferencesCallback listener) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putString(key, value);
					editor.apply();
					if (listener != null) {
						listener.ready();
					}
				}
			});
		} else {
			editor.putString(key, value);
			editor.apply();
			if (listener != null) {
				listener.ready();
			}
		}
	}

	public static void put(Context context, final String key,
			final boolean value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putBoolean(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putBoolean(key, value);
			editor.apply();
		}
	}

	public static void put(Context context, final HashMap<String, String> values) {
		// A null or empty map returns before init, so nothing is written and context is not used.
		if (values == null || values.size() == 0) {
			return;
		}
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// All entries go into the editor before a single apply, so they are applied as
					// one batch.
					for (String key : values.keySet()) {
						editor.putString(key, values.get(key));
					}
					editor.apply();
				}
			});
		} else {
			for (String key : values.keySet()) {
				editor.putString(key, values.get(key));
			}
			editor.apply();
		}
	}
	
	public static void put(Context context, 
			final HashMap<String, String> values, final Yodo1SharedPreferencesCallback listener) {
		// For a null or empty map, listener.ready is never called.
		if (values == null || values.size() == 0) {
			return;
		}
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					for (String key : values.keySet()) {
						editor.putString(key, values.get(key));
					}
					editor.apply();
					if (listener != null) {
						listener.ready();
					}
				}
			});
		} else {
			for (String key : values.keySet()) {
				editor.putString(key, values.get(key));
			}
			editor.apply();
			if (listener != null) {
				listener.ready();
			}
		}
	}

}
