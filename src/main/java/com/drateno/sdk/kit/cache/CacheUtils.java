/*
 * Helpers for the in-memory cache: they turn bitmaps and serializable objects into byte arrays and
 * back, hash cache keys, weigh entries for the LRU size budget and test expiry. Every method is
 * static and stateless. The conversions return null instead of throwing when input is null or a
 * stream fails, so cache code checks for null rather than catching exceptions.
 */
package com.drateno.sdk.kit.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class CacheUtils {
    
    private static final String TAG = CacheUtils.class.getSimpleName();
    
    /**
     * Weight of an entry in bytes for the LRU budget: the payload length plus 8 for the long
     * expiry time. A 100-byte entry counts as 108, an entry without data as 8, and a null entry as
     * 1.
     */
    static int entitySize(YCacheUtils.CacheEntity cacheEntity) {
        if (cacheEntity == null) {
            return 1;
        }
        
        return 8 + ((cacheEntity.data != null) ? cacheEntity.data.length : 0);
    }

    
    static Bitmap decodeBitmap(final byte[] data) {
        if (data == null) {
            return null;
        }
        
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
    
    /**
     * The MD5 digest is rendered as an unsigned hex number, and leading zero bits are not padded,
     * so the key can be shorter than 32 characters. If MD5 or UTF-8 is unavailable, the decimal
     * String hashCode is used instead.
     */
    static String md5(String key) {
        String cacheKey;
        
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes("UTF-8"));
            byte[] array = mDigest.digest();
            BigInteger bi = new BigInteger(1, array);
            cacheKey = bi.toString(16);
            
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
            
        } catch (UnsupportedEncodingException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        
        return cacheKey;
    }
    
    /**
     * Close failures are logged and swallowed, so a cleanup call in a finally block cannot replace
     * the method's result with an exception.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        }
    }
    
    static byte[] bitmapToBytes(final Bitmap value) {
        if (value == null) {
            return null;
        }
        
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored by the format.
        value.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] bytes = baos.toByteArray();
        closeQuietly(baos);
        return bytes;
    }
    
    /**
     * Any failure is logged and yields null, including a value whose object graph is not
     * serializable.
     */
    static byte[] serialize(final Object value) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            bytes = baos.toByteArray();
            
        } catch (Exception e) {
            Log.e(TAG, "", e);
            
        } finally {
            closeQuietly(oos);
        }
        
        return bytes;
    }
    
    /**
     * Reverses serialize. A null or corrupt array, or a class that cannot be loaded, is logged and
     * yields null.
     */
    static Object deserialize(final byte[] data) {
        Object object = null;
        
        ObjectInputStream in = null;
        
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            object = in.readObject();
            
        } catch (Exception e) {
            Log.e(TAG, "", e);
            
        } finally {
            closeQuietly(in);
        }
        
        return object;
    }
    
    static boolean isExpired(YCacheUtils.CacheEntity cacheEntity) {
        // an expire time of 0 means the entry never expires
        if (cacheEntity == null || cacheEntity.expireTime == 0L) {
            return false;
        }
        
        // expireTime is an absolute epoch-millisecond deadline, not a duration, and an entry is
        // still valid at exactly that millisecond.
        return (System.currentTimeMillis() > cacheEntity.expireTime);
    }

}
