/*
 * Computes an HMAC-SHA256 of a byte array with the standard javax.crypto Mac API. A missing or
 * empty key, a key the Mac rejects, or an unavailable algorithm all produce an empty array instead
 * of an exception, so callers can treat a zero-length result as failure.
 */
package com.tencent.ysdk.shell.libware.util;

import com.tencent.ysdk.libware.file.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils
{
    /**
     * @param string_to_encode  需要被处理的数据
     * @param key  hmac算法的key
     * @return  数据经过hmac处理后的值
     */
    public static byte[] hmacSha256(byte[] string_to_encode, byte[] key)
    {
        // This check must come first because SecretKeySpec throws IllegalArgumentException for
        // null or empty key bytes, and neither catch below handles that exception.
        if (null == key || key.length == 0)
        {
            return new byte[0];
        }
        SecretKeySpec signingKey;
        byte[] result;
        try
        {
            signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            result = mac.doFinal(string_to_encode);
        }
        catch (InvalidKeyException e)
        {
            Logger.e("CipherUtils", "InvalidKeyException");
            result = new byte[0];
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.e("CipherUtils", "No HmacSHA256 Algorithm Exception");
            result = new byte[0];
        }
        return result;
    }
}
