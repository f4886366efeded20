/*
 * Checked exception whose fixed message reports an invalid package signature.
 */
package com.drateno.analytics.exception;

/**
 * 包签名无效
 */
public class InvalidSignatureException extends Exception {

    public InvalidSignatureException() {
        super("检测到包签名无效， 统计功能将不能生效");
    }
}
