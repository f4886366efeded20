package com.drateno.sdk.base.android;

import android.support.v4.app.FragmentActivity;

/**
 * @description FragmentActivity基类
 */
public class Yodo1BaseFragmentActivity extends FragmentActivity {

}
