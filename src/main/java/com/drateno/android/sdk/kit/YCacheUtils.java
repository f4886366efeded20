/*
 * In-memory string-keyed cache that stores every value as bytes in an LruCache bounded by one
 * eighth of the VM's maximum heap. On put, CacheUtils converts bitmaps, Serializable objects and
 * strings to bytes, and on get it converts them back. Each entry carries the saveTime from put,
 * and a read drops the entry when CacheUtils.isExpired reports it. Keys pass through
 * CacheUtils.toCacheKey on every put, get and remove, so all three address the same entry.
 */
package com.drateno.android.sdk.kit;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.Serializable;

/**
 * 缓存类
 */
public class YCacheUtils {

	/**
	 * data holds the converted value; expireTime is the saveTime passed to put, and
	 * CacheUtils.isExpired decides what it means. The overloads without a time pass 0.
	 */
	static class CacheEntity implements Serializable {
		byte[] data;
		long expireTime;

		private CacheEntity(byte[] data, long expireTime) {
			super();
			this.data = data;
			this.expireTime = expireTime;
		}
	}

	private static YCacheUtils instance;

	public static YCacheUtils getInstance() {
		if (instance == null) {
			instance = new YCacheUtils();
		}
		return instance;
	}

	private LruCache<String, CacheEntity> cache;

	private YCacheUtils() {
		this.initCache();
	}

	public synchronized void clear() {
		cache.evictAll();
	}

	/**
	 * 获取Bitmap
	 * 
	 * @return bitmap
	 */
	public Bitmap getAsBitmap(String key) {
		byte[] data = getAsBytes(key);
		if (data != null) {
			return CacheUtils.bytesToBitmap(data);
		} else {
			return null;
		}
	}

	/**
	 * 获取字节数据
	 * 
	 * @return data
	 */
	public byte[] getAsBytes(String key) {
		CacheEntity entity = getEntity(key);
		return entity != null ? entity.data : null;
	}

	private CacheEntity getEntity(String key) {
		key = CacheUtils.toCacheKey(key);
		CacheEntity entity = cache.get(key);
		// An expired entry is removed on read so it stops counting toward the size bound, and the
		// caller sees null as if it were missing.
		if (CacheUtils.isExpired(entity)) {
			cache.remove(key);
			entity = null;
		}
		return entity;
	}

	/**
	 * 获取Serializable数据
	 * 
	 * @return data
	 */
	public Serializable getAsSerializable(String key) {
		byte[] data = getAsBytes(key);
		if (data != null) {
			return (Serializable) CacheUtils.bytesToObject(data);
		} else {
			return null;
		}
	}

	/**
	 * 获取string
	 * 
	 * @return string数据
	 */
	public String getAsString(String key) {
		byte[] data = getAsBytes(key);
		if (data != null) {
			// Decodes with the platform default charset, matching the getBytes call in put(String,
			// String, long).
			return new String(data);
		} else {
			return null;
		}
	}

	public void put(String key, Bitmap value) {
		this.put(key, value, 0);
	}

	/**
	 * 保存数据
	 */
	public void put(String key, Bitmap value, long saveTime) {
		this.put(key, CacheUtils.bitmapToBytes(value), saveTime);
	}

	public void put(String key, Serializable value) {
		this.put(key, value, 0);
	}

	/**
	 * 保存数据
	 */
	public void put(String key, Serializable value, long saveTime) {
		this.put(key, CacheUtils.objectToBytes(value), saveTime);
	}

	public void put(String key, String value) {
		this.put(key, value, 0);
	}

	/**
	 * 保存数据
	 */
	public void put(String key, String value, long saveTime) {
		// A null string is ignored, leaving any existing entry under the key untouched.
		if (value != null) {
			this.put(key, value.getBytes(), saveTime);
		}
	}

	public void put(String key, byte[] value) {
		this.put(key, value, 0);
	}

	/**
	 * 保存数据
	 */
	public void put(String key, byte[] value, long saveTime) {
		if (value == null) {
			return;
		}
		this.putEntity(key, new CacheEntity(value, saveTime));
	}

	private void putEntity(String key, CacheEntity entity) {
		key = CacheUtils.toCacheKey(key);
		cache.put(key, entity);
	}

	public synchronized void remove(String key) {
		key = CacheUtils.toCacheKey(key);
		cache.remove(key);
	}

	/**
	 * Because sizeOf is overridden, this is the sum of CacheUtils.sizeOf over current entries, not
	 * an entry count.
	 */
	public long size() {
		return cache.size();
	}

	private synchronized void initCache() {
		if (cache == null) {
			// One eighth of maxMemory in bytes; a 256 MiB heap gives 33554432. Entries are weighed
			// by CacheUtils.sizeOf, so the bound applies in whatever unit that returns.
			int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			cache = new LruCache<String, CacheEntity>(maxSize) {
				@Override
				protected int sizeOf(String key, CacheEntity value) {
					return CacheUtils.sizeOf(value);
				}
			};
		}
	}

}
