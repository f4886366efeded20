/*
 * Full-screen splash that shows up to two images in sequence, an optional channel logo for 1500 ms
 * and an optional SDK logo for 2500 ms, then starts the main activity by class name. onCreate
 * builds an empty black FrameLayout and forwards lifecycle events to the channel adapter when one
 * exists. Only the first instance per Yodo1Builder runs, and it calls initSplashSettings to fill a
 * SplashSetting with the main class name and the two show flags. A background thread advances
 * threadTime in 50 ms ticks and calls dealLoop whenever it reaches showtime; dealLoop steps
 * through the STEP_ constants and posts view changes to the UI thread. pauseTimer, restartTimer
 * and clossTimer control that thread only through the two loop flags.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Yodo1SplashActivity extends Activity {

    private static final String TAG = "[Yodo1SplashActivity] ";
    /**
     * Built once by initSplashSettings; goMainActivity does nothing while it is null or has no
     * main class name.
     */
    private SplashSetting setting;

    // 闪屏步骤：渠道闪屏，Yodo1Logo，结束
    private static final int STEP_CHANNEL_LOGO = 1;
    private static final int STEP_DRATENO_LOGO = 2;
    private static final int STEP_FINISH = 3;

    /**
     * Current splash stage, incremented by dealLoop; it starts at 0, so the first call lands on
     * STEP_CHANNEL_LOGO.
     */
    private int step;
    /**
     * timerFlag ends the timer thread for good; loopFlag only stops the ticks and leaves the
     * thread polling every 10 ms until it is set again.
     */
    private boolean timerFlag = true;
    private boolean loopFlag = true;// 循环,为false时暂停循环
    /**
     * Milliseconds counted since the current stage began, compared against showtime. showtime
     * starts at 0, so the thread calls dealLoop on its very first check.
     */
    private long threadTime = 0;
    private static final long TIMER_INTERVAL = 50;
    private long showtime;
    private static final long TIME_SHOW_CHANNEL_LOGO = 1500;
    private static final long TIME_SHOW_DRATENO_LOGO = 2500;

    private FrameLayout layout;
    private String channel_code = "";

    /**
     * Loads assets/yodo1splash_<orient>.jpg. If it is missing or cannot be decoded, a full screen
     * image is drawn instead: a radial gradient with the drateno_logo drawable centered on it.
     */
    private static Bitmap createYodo1Splash(Context context) {

        // The orientation comes from the basic properties config; a null value produces the name
        // yodo1splash_null.jpg, which, if not found, sends the flow to the drawn fallback.
        String orient = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");
        String fileName = "yodo1splash_" + orient + ".jpg";
        Bitmap bitmap = null;

        AssetManager assetManager = context.getResources().getAssets();
        try {
            YLog.i("[Yodo1SplashActivity] createYodo1Splash, fileName: " + fileName);
            InputStream inputStream = assetManager.open(fileName);
            // decodeStream returns null for data it cannot decode, which also leads to the
            // fallback below.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            YLog.e("[Yodo1SplashActivity] createYodo1Splash from assets, the default logo will be used.");

            Resources mResources = context.getResources();
            // The drawable is cast to BitmapDrawable, so drateno_logo has to be a bitmap resource.
            Bitmap mBitmapYodo1Logo = ((BitmapDrawable) mResources.getDrawable(RR.drawable(context, "drateno_logo"))).getBitmap();

            final int screenWidth = mResources.getDisplayMetrics().widthPixels;
            final int screenHeight = mResources.getDisplayMetrics().heightPixels;

            boolean landscape = false;
            if (screenWidth > screenHeight) {
                landscape = true;
            } else {
                landscape = false;
            }

            // logo 横屏时固定为屏幕宽度的2/3，竖屏时固定为屏幕减10
            int logoWidth = landscape ? screenWidth * 2 / 3 : screenWidth - 10;
            // Height is scaled by the same ratio as width using integer math: on a 1920x1080
            // landscape screen logoWidth is 1280, and a 600x200 logo becomes 1280x426
            // (200*1280/600, truncated).
            int width = mBitmapYodo1Logo.getWidth();
            mBitmapYodo1Logo = Bitmap.createScaledBitmap(mBitmapYodo1Logo, logoWidth,
                    mBitmapYodo1Logo.getHeight() * logoWidth / width, true);

            // Screen-sized ARGB bitmap; the gradient is painted on it first and the logo on top.
            Bitmap dfImg = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888); // 背景

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            int[] colors = new int[]{0xFF345816, 0xFF20370E}; // 两端颜色
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            drawable.setSize(screenWidth, screenHeight);
            drawable.setGradientCenter(0.5f, 0.5f);
            // The radius equals the shorter screen side from the centre, so on a 1920x1080 screen
            // it spans 1080 px from the middle.
            drawable.setGradientRadius(Math.min(screenWidth, screenHeight));

            Canvas canvas = new Canvas(dfImg);
            drawable.setBounds(0, 0, screenWidth, screenHeight);
            drawable.draw(canvas);
            // Integer centring: the 1280x426 logo on a 1920x1080 screen gets its top-left corner
            // at (320, 327).
            canvas.drawBitmap(mBitmapYodo1Logo, (screenWidth - mBitmapYodo1Logo.getWidth()) / 2,
                    (screenHeight - mBitmapYodo1Logo.getHeight()) / 2,// 中心块坐标
                    paint);
            bitmap = dfImg;
        }

        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive flags hide the navigation bar as well as the status bar that
        // FLAG_FULLSCREEN covers.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);

        layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);

        channel_code = Yodo1Builder.getInstance().getChannelCode();

        // The adapter is looked up again for each use; when the factory has none for the channel
        // code, the lifecycle hook is skipped.
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null)
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnPause(this);

        // splashIsLaunch lives on the Yodo1Builder singleton, so any later instance finishes
        // straight away; the first instance sets it, and nothing here clears it.
        if (Yodo1Builder.getInstance().splashIsLaunch) {
            finish();
        } else {
            Yodo1Builder.getInstance().splashIsLaunch = true;
            YLog.v(TAG + "Init splash settings...");
            initSplashSettings();
            // Without a main class name no timer starts, so the screen stays on the black layout.
            if (setting != null && setting.isAvailable()) {
                YLog.v(TAG + "Init splash settings success...");
                startTimer();
            } else {
                YLog.e(TAG + "Init splash settings fail...");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops tick counting while the activity is in the background; threadTime is kept, so
        // onResume continues the current stage from where it stopped.
        pauseTimer();
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartTimer();
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets both flags to false, so the thread leaves its loops after at most one more sleep.
        clossTimer();
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnNewIntent(this, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed here instead of being passed to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resolves the main class from the manifest meta-data DRATENO_MAIN_CLASS, then from the config
     * parameter mainClassName. There is no basic-properties fallback here, so if both are missing
     * the setting is unavailable.
     */
    private void initSplashSettings() {
        String mainClassName = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                mainClassName = appInfo.metaData.getString("DRATENO_MAIN_CLASS");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = Yodo1GameUtils.getConfigParameter("mainClassName");
        }

        setting = new SplashSetting();
        setting.mainClassName = mainClassName;

        // In default mode the channel logo shows only if the drawable drateno_splash_<publish
        // channel, lower case>_<orient> exists, and the Drateno logo always shows. Otherwise the
        // channel adapter decides both.
        if ("Drateno".equals(channel_code) || ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) == null) {
            // 默认模式
            String logoResName = "drateno_splash_" + Yodo1Builder.getInstance().getPublishChannelCode().toLowerCase(Locale.getDefault()) + "_" + Yodo1GameUtils.getConfigParameter("thisProjectOrient");
            // RR.drawable gives a positive id only when the named drawable exists; for example,
            // publish channel code ABC looks up a name that begins drateno_splash_abc_.
            int logoId = RR.drawable(this, logoResName);
            if (logoId > 0) {
                setting.showChannelLogo = true;
            } else {
                setting.showChannelLogo = false;
            }
            setting.showYodo1Logo = true;
        } else {
            // In adapter mode showChannelLogo is set only when the adapter names a logo; otherwise
            // it keeps its default of false.
            if (!TextUtils.isEmpty(ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this))) {
                setting.showChannelLogo = true;
            }
            setting.showYodo1Logo = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().isShowYodo1Logo(this);
        }

        // The isshow_drateno_logo config value "false" hides the Drateno logo whatever the channel
        // chose.
        String isShowYodo1LogoConfig = Yodo1GameUtils.getConfigParameter("isshow_drateno_logo");
        if ("false".equals(isShowYodo1LogoConfig)) {
            setting.showYodo1Logo = false;
        }

        YLog.v(TAG + "mainClassName: " + setting.mainClassName);
        YLog.v(TAG + "showYodo1Logo: " + setting.showYodo1Logo);
        YLog.v(TAG + "showChannelLogo: " + setting.showChannelLogo);
    }

    /**
     * Starts the timer thread. dealLoop runs on this thread, so any view work inside it has to go
     * through runOnUiThread.
     */
    private void startTimer() {
        new Thread(new Runnable() {
            public void run() {
                while (timerFlag) {
                    while (loopFlag) {
                        // With both logos the trace is: a call at 0 ms (step 1, showtime 1500), a
                        // call 30 ticks later (step 2, showtime 2500), and a call 50 ticks after
                        // that (step 3, finish), about 4000 ms in all.
                        if (threadTime >= showtime) {
                            dealLoop();
                        }
                        try {
                            Thread.sleep(TIMER_INTERVAL);
                            // threadTime grows only after a completed sleep, so an interrupted
                            // sleep skips that increment.
                            threadTime = threadTime + TIMER_INTERVAL;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 处理定时器逻辑：由计时线程调用，视图更新需切换到UI线程
    public void dealLoop() {
        // Each call advances one step. A skipped step calls dealLoop again at once, so a missing
        // channel logo goes straight to the Drateno logo, and with both off the first pass reaches
        // STEP_FINISH. threadTime is reset here so the new showtime is counted from zero.
        step++;
        threadTime = 0;
        switch (step) {
            case STEP_CHANNEL_LOGO:
                if (setting.showChannelLogo) {
                    showtime = TIME_SHOW_CHANNEL_LOGO;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChannelLogo();
                        }
                    });
                } else {
                    dealLoop();
                }

                break;
            case STEP_DRATENO_LOGO:
                if (setting.showYodo1Logo) {
                    showtime = TIME_SHOW_DRATENO_LOGO;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showYodo1Logo();
                        }
                    });
                } else {
                    dealLoop();
                }
                break;
            case STEP_FINISH:
                // 启动主界面
                clossTimer();
                goMainActivity();
                break;
            // Calls after STEP_FINISH have a step above it and are ignored.
            default:
                break;
        }
    }

    private void showChannelLogo() {
        // The adapter path is taken only for a non-Drateno channel whose adapter supplies a logo
        // name. Otherwise the bundled drawable is shown, and only when its id is positive.
        if (!"Drateno".equals(channel_code) && ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null && !TextUtils.isEmpty(ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this))) {
            String channelLogoName = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this);
            // The adapter draws its logo into the shared root layout and receives the name in
            // lower case.
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().showChannelLogo(this, layout, channelLogoName.toLowerCase());
            YLog.i(TAG + "展示渠道闪屏: " + channelLogoName);
        } else {
            String logoResName = "drateno_splash_" + Yodo1Builder.getInstance().getPublishChannelCode().toLowerCase(Locale.getDefault()) + "_" + Yodo1GameUtils.getConfigParameter("thisProjectOrient");
            int logoId = RR.drawable(this, logoResName);
            if (logoId > 0) {

                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.setBackgroundColor(Color.WHITE);

                ImageView imageView = new ImageView(Yodo1SplashActivity.this);
                // The root layout turns white behind the image, and FIT_XY stretches the drawable
                // to fill the screen without keeping its aspect ratio.
                layout.setBackgroundColor(Color.WHITE);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(logoId);
                // Added as a child of the root FrameLayout, so the view that showYodo1Logo adds
                // later is drawn on top of it.
                layout.addView(imageView);
            }
        }
    }

    /**
     * Adds a full-screen child whose background is the asset image or the drawn fallback; the
     * bitmap is built on the UI thread each time this runs.
     */
    private void showYodo1Logo() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundDrawable(new BitmapDrawable(createYodo1Splash(this)));
        layout.addView(frameLayout);
    }

    /**
     * Returns without action when the settings are unavailable. Otherwise it starts the activity
     * named by setting.mainClassName on the UI thread and finishes with the transition animation
     * turned off.
     */
    private void goMainActivity() {
        if (setting == null || !setting.isAvailable()) {
            return;
        }
        final String channelCode = Yodo1Builder.getInstance().getChannelCode();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                String mainClassName = setting.mainClassName;
                ChannelAdapterBase channelAdapterCMCC = ChannelAdapterFactory.getInstance().getChannelAdapter("CMCC");
                // When the current channel code is not CMCC but the factory still returns an
                // adapter for CMCC, a fixed class name replaces the configured main class.
                if (!"CMCC".equals(channelCode) && channelAdapterCMCC != null) {
                    mainClassName = "cn.cmgame.billing.api.GameOpenActivity";
                }
                YLog.v(TAG + "goMainActivity: " + mainClassName);
                // setClassName only records the name; a class that is not declared makes
                // startActivity throw ActivityNotFoundException.
                intent.setClassName(Yodo1SplashActivity.this, mainClassName);
                startActivity(intent);

                finish();
                // Called right after startActivity and finish, which is where
                // overridePendingTransition takes effect for this transition.
                clearAnimation();
            }
        });
    }

    private void clearAnimation() {
        // Build.VERSION.SDK holds the API level as a string; parseInt turns it into a number for
        // the comparison with level 5, the first level that has overridePendingTransition.
        if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
            this.overridePendingTransition(0, 0);
        } else {
            YLog.w(TAG + "device os version level < 5,do not clear activity transition animation");
        }
    }

    /**
     * 闪屏设置
     */
    private class SplashSetting {
        String mainClassName;
        boolean showChannelLogo;
        boolean showYodo1Logo;

        /**
         * A setting counts as usable only when it names a main class; the two show flags do not
         * affect this.
         */
        public boolean isAvailable() {
            return !TextUtils.isEmpty(mainClassName);
        }
    }

    /**
     * 恢复计时器
     */
    public void restartTimer() {
        // Only lets the ticks resume; it does not restart a thread that has already exited after
        // clossTimer.
        loopFlag = true;
    }

    /**
     * 关闭计时器
     */
    public void clossTimer() {
        // The thread exits only when both flags are false; clearing loopFlag alone would leave it
        // polling.
        loopFlag = false;
        timerFlag = false;
    }

    /**
     * 暂停计时器
     */
    public void pauseTimer() {
        // threadTime and step are kept, so after restartTimer the current stage continues with the
        // time it has left.
        loopFlag = false;
    }
}
