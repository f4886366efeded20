/*
 * Shows a full-screen splash ad through Yodo1Advert.showSplash as soon as it is created and
 * finishes itself when the ad fails or closes. ActivityObserver starts it over the main activity.
 * It consumes back and home key presses, so the splash ends only through its ad callbacks.
 */
package com.drateno.advert.factory;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.base.android.Yodo1BaseFragmentActivity;
import com.drateno.sdk.kit.YLog;

public class Yodo1SplashAdActivity extends Yodo1BaseFragmentActivity {

    private void showSplashAd(){
        Yodo1Advert.showSplash(Yodo1SplashAdActivity.this, new SplashCallback() {
            @Override
            public void onSplashShow() {
                YLog.d("[Yodo1SplashAdActivity] splash广告展示成功");
            }

            @Override
            public void onSplashShowFailed(AdErrorCode errorCode) {
                YLog.d("[Yodo1SplashAdActivity] splash广告展示失败: " + errorCode);
                finish();
            }

            @Override
            public void onSplashClicked() {
                YLog.d("[Yodo1SplashAdActivity] splash广告点击");
            }

            @Override
            public void onSplashClosed() {
                YLog.d("[Yodo1SplashAdActivity] splash广告关闭");
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature and the fullscreen window flag hide the title and status bar at
        // window level; the flags below also hide the navigation bar through the decor view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // Immersive full screen: hide status and navigation bars
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

        // The ad is requested only after the window is set up; show and click callbacks only log,
        // so the activity stays open until the close or failure callback calls finish.
        showSplashAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks back and home as handled so they skip default handling; all other
        // keys fall through to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
