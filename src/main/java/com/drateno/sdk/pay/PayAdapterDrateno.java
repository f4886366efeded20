/*
 * Payment adapter whose only overrides report that neither an order query nor a login is needed
 * for any activity.
 */
package com.drateno.sdk.pay;

import android.app.Activity;

import com.drateno.sdk.adapter.function.PayAdapterBase;

public class PayAdapterDrateno extends PayAdapterBase {

    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    @Override
    public boolean needLogin(Activity activity) {
        return false;
    }
}
