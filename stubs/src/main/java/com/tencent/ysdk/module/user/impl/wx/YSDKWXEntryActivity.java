package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Tencent YSDK WeChat callback activity (served by no registry). The real one
 * hands WeChat's answer to the sign-in service; the stand-in signs in without WeChat, so it only
 * closes.
 */
public class YSDKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
