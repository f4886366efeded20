package com.drateno.android.sdk.exception;

/**
 * No product with this id in the product list.
 */
public class ProductNotFindException extends Exception {

    public ProductNotFindException(String productId) {
        // The message carries the id, so a null id shows as "null".
        super("product not found, productId: " + productId);
    }
}
