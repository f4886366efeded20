/*
 * Process-wide in-memory cache keyed by the MD5 of the caller's key, holding byte payloads with an
 * optional expiry. The typed put overloads convert bitmaps, strings and serializable objects to
 * bytes through CacheUtils and funnel into put(String, byte[], long). The typed getters read the
 * bytes back through getAsBytes and convert them again, so a value must be read with the getter
 * that matches how it was stored. Expired entries are dropped lazily, when they are read.
 */
package com.drateno.sdk.kit.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.Serializable;

public class YCacheUtils {
    
    /**
     * Sized in bytes through CacheUtils.entitySize, not by entry count.
     */
    private LruCache<String, CacheEntity> cache;
    
    private static YCacheUtils instance;
    
    /**
     * Created on the first call; all callers then share the one instance and its cache.
     */
    public static YCacheUtils getInstance() {
        if (instance == null) {
            instance = new YCacheUtils();
        }
        return instance;
    }
    
    private YCacheUtils() {
        initCache();
    }
    
    static class CacheEntity implements java.io.Serializable {
        
        private static final long serialVersionUID = -5137353261556372905L;
        
        byte[] data;
        long expireTime;

        
        private CacheEntity(final byte[] data, final long expireTime) {
            super();
            this.data = data;
            this.expireTime = expireTime;
        }
    }
    
    /**
     * Expired entries are removed only here, on lookup, so they keep using budget until they are
     * read or evicted.
     */
    private CacheEntity getEntity(String key) {
        String cacheKey = CacheUtils.md5(key);
        
        CacheEntity cacheEntity = cache.get(cacheKey);
        
        if (CacheUtils.isExpired(cacheEntity)) {
            cache.remove(cacheKey);
            return null;
        }
        
        return cacheEntity;
    }
    
    private void putEntity(String key, CacheEntity value) {
        String cacheKey = CacheUtils.md5(key);
        
        cache.put(cacheKey, value);
    }

    private synchronized void initCache() {
        if (cache != null) {
            // already initialed
            return;
        }
        
        // The budget is one eighth of the heap limit, in bytes. For example, a 256 MB limit gives
        // 33554432, roughly 32 MB of weighted entries.
        int memorySize = (int) (Runtime.getRuntime().maxMemory() / 8);
        
        cache = new LruCache<String, CacheEntity>(memorySize) {
            @Override
            protected int sizeOf(String key, CacheEntity value) {
                return CacheUtils.entitySize(value);
            }
        };
    }
    
    public synchronized void clear() {
        cache.evictAll();
    }


    public Bitmap getAsBitmap(String key) {
        byte[] bytes = getAsBytes(key);
        return (bytes != null) ? CacheUtils.decodeBitmap(bytes) : null;
    }


    public byte[] getAsBytes(String key) {
        CacheEntity cacheEntity = getEntity(key);
        return (cacheEntity != null) ? cacheEntity.data : null;
    }


    public Serializable getAsSerializable(String key) {
        byte[] bytes = getAsBytes(key);
        return (bytes != null) ? (Serializable) CacheUtils.deserialize(bytes) : null;
    }


    public String getAsString(String key) {
        byte[] bytes = getAsBytes(key);
        // Decodes with the platform default charset, the same charset that put(String, String,
        // long) encodes with.
        return (bytes != null) ? new String(bytes) : null;
    }


    public void put(String key, Bitmap value) {
        put(key, value, 0L);
    }

    public void put(String key, Bitmap value, final long expireTime) {
        put(key, CacheUtils.bitmapToBytes(value), expireTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0L);
    }

    public void put(String key, Serializable value, final long expireTime) {
        put(key, CacheUtils.serialize(value), expireTime);
    }

    public void put(String key, String value) {
        put(key, value, 0L);
    }

    public void put(String key, String value, final long expireTime) {
        put(key, value.getBytes(), expireTime);
    }

    public void put(String key, byte[] value) {
        put(key, value, 0L);
    }

    /**
     * expireTime is an absolute epoch-millisecond deadline, with 0 meaning never. A null payload,
     * such as a failed serialization or a null bitmap, stores nothing and leaves any existing
     * entry under the key in place.
     */
    public void put(String key, byte[] value, final long expireTime) {
        if (value == null) {
            return;
        }

        CacheEntity cacheEntity = new CacheEntity(value, expireTime);
        putEntity(key, cacheEntity);
    }
    
    public synchronized void remove(String key) {
        String cacheKey = CacheUtils.md5(key);
        
        cache.remove(cacheKey);
    }
    
    /**
     * Returns the summed entry weights in bytes, not the number of entries.
     */
    public long size() {
        return cache.size();
    }
}
