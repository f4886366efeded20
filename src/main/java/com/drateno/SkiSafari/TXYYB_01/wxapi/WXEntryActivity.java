/*
 * Subclasses YSDKWXEntryActivity under a wxapi package, adding no code of its own.
 */
package com.drateno.SkiSafari.TXYYB_01.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {

}
