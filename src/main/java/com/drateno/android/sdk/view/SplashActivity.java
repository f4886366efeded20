/*
 * Runs the launch screen before the game starts. It builds a full-screen layout with a channel
 * logo and/or a generated splash image, shows a consent dialog until its agreement is stored, asks
 * for missing permissions, and then jumps to the game's main activity at a set time. showSplash
 * sums the logo times into splashDuration, onCreate records openTimeStamp, and startTimer posts
 * goMainActivity at their sum; onPause drops that post and onResume posts it again while
 * timerStarted is set. The static mActivity marks a splash that is already live, so a later
 * onCreate hands the intent to the channel adapters and jumps at once. Lifecycle events are passed
 * on to the channel adapters.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.YPermissionUtils;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.toast.YToastUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("all")
public class SplashActivity extends Activity {

    /**
     * Time added to splashDuration when a channel logo is shown. It is also the delay before the
     * generated splash is laid over that logo.
     */
    private static final long channellogoDuration = 1500;// 1.5秒
    /** 闪屏页 */
    private static final long yodo1logoDuration = 1500;// 1.5秒

    /**
     * Sum of the logo times set by showSplash: 0, 1500 or 3000 ms. It is added to openTimeStamp to
     * get the absolute uptime of the jump.
     */
    private long splashDuration = 0;
    /**
     * Created lazily by startTimer on the main looper. onPause and onDestroy set it to null, which
     * tells onResume that a pending jump was dropped.
     */
    private Handler mHandler;// splash计时器
    /**
     * Static marker of a live splash, set at the end of a first onCreate. It is cleared when a
     * dialog closes the splash or when no game class can be loaded. While it is non-null, a later
     * onCreate skips consent, permissions and timer.
     */
    private static Activity mActivity = null;

    /**
     * 海外发布渠道
     */
    private static final String overSeaChannel = "GooglePlay,Aptoide";
    /**
     * Written after each permission result: true when any requested permission was refused.
     * requestPermission and yodo1CheckPermissionStragy both read it.
     */
    private static final String KEY_SHARE_PERMISSION_DENIED = "drateno_permission_denied";// 是否拒绝过权限
    private MaterialDialog mMaterialDialog;
    /**
     * Makes startTimer run the application attach hook once while the flag stays true. Each
     * first-path onCreate resets it to false.
     */
    private static boolean isRunningAttachApplication = false;
    /**
     * Set after the first refusal on an overseas channel. A second refusal then opens the settings
     * dialog instead of asking again.
     */
    private static boolean hasDenyAgainPermission = false;

    /**
     * Uptime in milliseconds when the first-path splash began. It is the base for the jump time,
     * so a reposted timer after a pause keeps the original deadline.
     */
    private long openTimeStamp;
    private boolean timerStarted;// the jump to the game is due; a pause drops it and onResume posts it again

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which showSplash calls
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Immersive flags hide the status and navigation bars so the splash fills the whole
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The cutout mode field exists only from API 28. Short edges lets the layout extend into a
        // display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        // 1.1、init
        ChannelAdapterFactory.getInstance().initChannelAdapters(this);
        // 1.2、splash
        showSplash();
        //1.3、判断是否是从VIVO游戏中心进入的
        Intent intent = getIntent();
        if (intent != null) {
            // The launch extra matching one particular package sets the gameCenter runtime value
            // to true, and any other or empty value sets it to false. A null intent leaves it
            // unset.
            String fromPackage = intent.getStringExtra("fromPackage");
            if (!TextUtils.isEmpty(fromPackage) && fromPackage.equals("com.vivo.game")) {
                Yodo1GameUtils.saveToNativeRuntime("gameCenter", "true");
            } else {
                Yodo1GameUtils.saveToNativeRuntime("gameCenter", "false");
            }
        }
        // A live splash already exists, so this is a relaunch. Every adapter gets the intent and
        // the game starts at once, without the consent or permission steps.
        if (mActivity != null) {
            YLog.d("SplashActivity", " onCreate splashOnNewIntent");
            for (Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter()
                    .entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().getBasicAdapter().splashOnNewIntent(this, getIntent());
            }
            goMainActivity();
            return;
        } else {
            YLog.d("SplashActivity", " onCreate splashOnCreate");
            for (Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter()
                    .entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().getBasicAdapter().splashOnCreate(this);
            }
        }
        // First-path launch from here on. The static flags are reset so the attach hook and the
        // overseas retry logic start fresh.
        mActivity = SplashActivity.this;
        isRunningAttachApplication = false;
        hasDenyAgainPermission = false;
        Yodo1Builder.getInstance().splashIsLaunch = true;
        // Taken from uptimeMillis because Handler.postAtTime in startTimer expects a time on that
        // same clock.
        openTimeStamp = SystemClock.uptimeMillis();
        // The consent dialog keeps appearing on each first-path launch until its positive button
        // stores this flag as true.
        boolean privacyShow = YSharedPreferences.getBoolean(SplashActivity.this,
                "YODO1Splash_PRIVACY_DIALOG_AGREED");
        if (!privacyShow) {// 如果一款应用首次启动默认弹出隐私政策和用户协议
            final String channelCode = Yodo1Builder.getInstance().getChannelCode();
            CharSequence part1 = "感谢您对本游戏的喜爱，在使用我们的服务前，请您仔细阅读:\"";
            CharSequence part2 = "\"(点击查看最新内容)的各条款。同时您应该特别注意协议中免除或者限制我们责任的条款、对您权利进行限制的条约、约定争议解决方式和司法管辖的条款，我们将严格遵守相关法律法规收集使用您的个人信息并严格保护您的个人信息，以便为您提供更好的服务。如您已详细阅读并同意";
            CharSequence part3 = "\"，请点击“同意”开始使用我们的服务。\n为确保您的游戏体验，我们将在您使用我们服务的过程中申请以下权限，届时您可以选择同意或不同意开启相关权限，若是不同意则会影响部分功能：\n存储-保存图片、游戏分享功能的使用、游戏资源下载以及存档功能";
            // Each clickable span opens the configured address if one is set. Otherwise it opens a
            // built-in page chosen by whether the current locale's language is English.
            SpannableString privacyPolicy = new SpannableString(Html.fromHtml("《隐私政策》"));
            privacyPolicy.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Yodo1Builder.getInstance().onCreateActivity(SplashActivity.this);
                    String privcy = Yodo1PropertiesUtils.getInstance()
                            .getBasicConfigValue("CHANNEL_PRIVACY_URL");
                    // An empty CHANNEL_PRIVACY_URL config value falls back to the built-in page
                    // for the current language.
                    if (TextUtils.isEmpty(privcy)) {
                        if ("en".equalsIgnoreCase(Yodo1LocaleUtils.getCurrentLocale(mActivity).getLanguage())) {
                            Yodo1GameUtils.openWebPage("https://gamepolicy.example/privacy_policy_en.html", null);
                        } else {
                            Yodo1GameUtils.openWebPage("https://gamepolicy.example/privacy_policy_zh.html", null);
                        }
                    } else {
                        Yodo1GameUtils.openWebPage(privcy, null);
                    }
                }
            }, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString userAgreement = new SpannableString(Html.fromHtml("《用户协议》"));
            userAgreement.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Yodo1Builder.getInstance().onCreateActivity(SplashActivity.this);
                    String user = Yodo1PropertiesUtils.getInstance()
                            .getBasicConfigValue("CHANNEL_USER_URL");
                    // An empty CHANNEL_USER_URL config value falls back to the built-in page for
                    // the current language.
                    if (TextUtils.isEmpty(user)) {
                        if ("en".equalsIgnoreCase(Yodo1LocaleUtils.getCurrentLocale(mActivity).getLanguage())) {
                            Yodo1GameUtils.openWebPage("https://gamepolicy.example/terms_of_Service_en.html", null);
                        } else {
                            Yodo1GameUtils.openWebPage("https://gamepolicy.example/terms_of_Service_zh.html", null);
                        }
                    } else {
                        Yodo1GameUtils.openWebPage(user, null);
                    }
                }

            }, 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // cn
            SpannableStringBuilder builderP1 = new SpannableStringBuilder();
            CharSequence strCN = "";
            // The message is fixed text, both links, more text, both links again, then the closing
            // text. Appending a Spanned to a SpannableStringBuilder copies its click spans, so
            // every copy of a link opens its page.
            builderP1.append(part1).append(privacyPolicy);// 包含button的整个文本
            builderP1.append(userAgreement).append(part2);// 包含button的整个文本
            builderP1.append(privacyPolicy).append(userAgreement).append(part3);// 包含button的整个文本
            strCN = builderP1;
            // The channel code is matched as a substring of the comma-joined overseas list.
            // Overseas channels replace the whole message with a resource string and get a
            // different title, so the clickable links appear only for other channels.
            if (overSeaChannel.contains(channelCode)) {
                strCN = RR.stringTo(SplashActivity.this, "drateno_string_permisson_hint");
            }
            CharSequence cntitle = RR.stringTo(SplashActivity.this,
                    overSeaChannel.contains(channelCode) ? "drateno_string_permisson_title"
                            : "drateno_string_permisson_cntitle");
            // Touching outside does not close the dialog, and the key listener below swallows
            // Back. Only the two buttons move the flow on.
            mMaterialDialog = new MaterialDialog(this);
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setMessage(strCN).setTitle(cntitle).setPositiveButton(
                    RR.string(mActivity, "drateno_string_agree"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            // Storing agreement makes later launches skip this dialog and go
                            // straight to requestPermission.
                            YSharedPreferences.put(SplashActivity.this, "YODO1Splash_PRIVACY_DIALOG_AGREED",
                                    true);
                            requestPermission();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes the first Back press so the dialog stays open; other key
                            // events fall through to the dialog.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                return true;
                            } else {
                                return false;// 只能在界面上通过相应的按钮返回
                            }
                        }
                    }).setNegativeButton(RR.string(mActivity, "drateno_string_disagree"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On an overseas channel, declining opens the dialog that explains the
                            // need for permissions and offers a retry. Elsewhere, declining closes
                            // the splash and clears the live marker, so the next launch runs the
                            // full flow.
                            if (overSeaChannel.contains(channelCode)) {
                                gpneedPermissionDialog();
                            } else {
                                finish();
                                mActivity = null;
                            }

                        }
                    }).show();

        } else {
            // Consent was given earlier, so the flow moves straight to the permission step.
            requestPermission();
        }
    }

    /**
     * Ends in one of three ways: the system permission prompt, the settings dialog, or the timer.
     * The missing permissions first pass through the strategy filter, and a null or empty result
     * starts the timer. If a refusal was stored and no listed permission still wants a rationale,
     * the settings dialog is shown instead of the prompt. Results that carry
     * YPermissionUtils.RESULT_CODE_PERMISSON come back through onRequestPermissionsResult.
     */
    private void requestPermission() {
        String[] permissons = YPermissionUtils.checkPermission(this, null);
        permissons = yodo1CheckPermissionStragy(permissons);
        //检查是否已经申请过权限
        if (permissons != null && permissons.length > 0) {
            //检查是否禁止询问权限
            boolean denyaskpermission = true;
            // One permission that still allows a rationale is enough to go through the system
            // prompt again.
            for (int i = 0; i < permissons.length; i++) {
                if (Yodo1PermissonUtils.shouldShowRequestPermissionRationale(this, permissons[i])) {
                    denyaskpermission = false;
                    break;
                }
            }

            //不询问而且申请过权限，则去设置
            if (YSharedPreferences.getBoolean(this, KEY_SHARE_PERMISSION_DENIED) && denyaskpermission) {
                // The settings dialog ends this pass without starting the timer; both of its exits
                // finish the splash.
                goSetting();
                return;
            }
            YPermissionUtils.request(this, permissons);
        } else {
            //立即闪屏
            startTimer(openTimeStamp + splashDuration);
        }
    }

    /**
     * For non-overseas channels, decides from a stored attempt count whether to ask at all. Each
     * call counts up, and the online parameter lists the counts, comma separated, at which asking
     * is allowed. Example: with parameter "1,3" and a stored count of 2, the count becomes 3 and
     * matches, so the list is returned; with a stored count of 1 the new count is 2, the result is
     * null, and the timer starts without asking. With no parameter, the list is returned unless a
     * refusal was stored.
     */
    private String[] yodo1CheckPermissionStragy(String[] permissons) {
        if (permissons == null) {
            return null;
        }
        //海外渠道不实现申请权限策略
        if (overSeaChannel.contains(Yodo1Builder.getInstance().getChannelCode())) {
            // Overseas channels return the list unchanged and never touch the stored count.
            return permissons;
        }
        //已请求的次数
        int done = YSharedPreferences.getInt(this, "Yodo1Permission_Request_Strategy_donetimes");
        // The count is saved before matching, so the first call ever compares against 1.
        done++;
        YSharedPreferences.put(this, "Yodo1Permission_Request_Strategy_donetimes", done);
        //获取在线参数中的次数
        String strategerNumber = Yodo1OnlineConfig.getInstance()
                .getConfigParam("Yodo1Permission_Request_Strategy", "");
        YLog.d("SplashActivity strategy:" + strategerNumber + "  times:" + done);
        boolean hasDenied = YSharedPreferences.getBoolean(this, KEY_SHARE_PERMISSION_DENIED);
        YLog.d("SplashActivity hasDenied:" + hasDenied);
        if (TextUtils.isEmpty(strategerNumber)) {
            return hasDenied ? null : permissons;
        }
        boolean stragergive = false;
        String tms = String.valueOf(done);
        // Each entry is compared with the count as an exact string, so entries must be bare
        // numbers such as "1,3".
        for (String ns : strategerNumber.split(",")) {
            if (tms.equals(ns)) {
                stragergive = true;
                break;
            }
        }
        return stragergive ? permissons : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts again a jump that onPause dropped. startTimer recomputes the same absolute time,
        // and a time already past becomes 200 ms from now.
        if (timerStarted && mHandler == null) {
            startTimer(openTimeStamp + splashDuration);
        }
        String channel_code = Yodo1SdkUtils.getChannelCode(this);
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnResume(this);
        }
    }


    /**
     * Chooses which logos to show and sets splashDuration to match. For the Drateno channel or a
     * channel with no adapter, the generated splash is always on. For any other channel, the
     * adapter's UI part decides both logos. An online parameter can still switch off the generated
     * splash in every case.
     */
    private void showSplash() {
        String channel_code = Yodo1SdkUtils.getChannelCode(this);
        // 2.2 获取渠道logo
        boolean showChannelLogo = false;
        boolean showYodo1Logo = false;
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code);
        // The "Drateno" channel, or a channel with no adapter, looks for a drawable named
        // drateno_splash_<publishcode>_<orient>. The logo is shown only if that resource exists.
        if ("Drateno".equals(channel_code) || channelAdapter == null) {
            String platformCode = Yodo1SdkUtils.getPublishCode(this);
            // A null publish code yields a name with an empty middle part, such as
            // drateno_splash__<orient>.
            if (null == platformCode)
                platformCode = "";
            String projectOrient = Yodo1SdkUtils.getProjectOrient(this);
            String channlogoName = "drateno_splash_" + platformCode.toLowerCase(Locale.getDefault()) + "_" + projectOrient;
            YLog.d("SplashActivity", " ChannelLogoName: " + channlogoName);
            int slogo = RR.drawable(this, channlogoName);
            showChannelLogo = (slogo > 0);
            showYodo1Logo = true;
        } else {
            showChannelLogo = (!TextUtils
                    .isEmpty(channelAdapter.getUIAdapter().getChannelLogoName(this)));
            showYodo1Logo = channelAdapter.getUIAdapter().isShowYodo1Logo(this);

        }
        // Only the exact string "false" overrides the choice; any other value or an absent
        // parameter keeps the result above.
        String isShowYodo1Logo = Yodo1GameUtils.getConfigParameter("isshow_drateno_logo");
        if ("false".equals(isShowYodo1Logo)) {//如果设置了就不再判断，没设置遵循官方渠道返回
            showYodo1Logo = false;
        }
        YLog.d("SplashActivity", " showYodo1Logo: " + showYodo1Logo + " showChannelLogo: " + showChannelLogo);
        // 3、设置splash
        // 3.1、渠道logo
        splashDuration = 0;
        // The black root layout is set as content even when no logo is shown, so the screen stays
        // black until the jump.
        final FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
        // The channel logo appears immediately, at time zero.
        if (showChannelLogo) {
            splashDuration += channellogoDuration;
            // 3.1.1、获取渠道
            // 3.1.2、加载logoView
            if ("Drateno".equals(channel_code) || channelAdapter == null
                    || TextUtils.isEmpty(channelAdapter.getUIAdapter().getChannelLogoName(this))) {
                final String platformCode = Yodo1SdkUtils.getPublishCode(this);
                String projectOrient = Yodo1SdkUtils.getProjectOrient(this);
                String channlogoName = "drateno_splash_" + platformCode.toLowerCase(Locale.getDefault()) + "_" + projectOrient;// logo名称
                int slogo = RR.drawable(this, channlogoName);
                // The image is stretched with FIT_XY to fill the whole layout, and the root turns
                // white behind it.
                if (slogo > 0) {
                    FrameLayout frameLayout = new FrameLayout(this);
                    frameLayout.setLayoutParams(
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    frameLayout.setBackgroundColor(Color.WHITE);

                    ImageView imageview = new ImageView(this);
                    layout.setBackgroundColor(Color.WHITE);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    imageview.setLayoutParams(params);
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageview.setImageResource(slogo);
                    layout.addView(imageview);
                }
            } else {
                // The adapter draws its own logo into the root layout, using the name lowercased
                // with the default locale.
                String channelLogoName = channelAdapter.getUIAdapter().getChannelLogoName(this);
                channelAdapter.getUIAdapter().showChannelLogo(this, layout, channelLogoName.toLowerCase());
                YLog.d("SplashActivity", " 展示渠道闪屏: " + channelLogoName);
            }

        }
        // 4、logo
        if (showYodo1Logo) {
            // Example: when both logos show, splashDuration is 3000 ms and the generated splash is
            // added at 1500 ms. FrameLayout draws later children above earlier ones, so it covers
            // the channel logo.
            splashDuration += yodo1logoDuration;
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    FrameLayout frameLayout = new FrameLayout(SplashActivity.this);
                    frameLayout.setLayoutParams(
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    frameLayout.setBackgroundDrawable(new BitmapDrawable(createYodo1Splash(SplashActivity.this)));
                    layout.addView(frameLayout);
                }
            };
            // The runnable is posted on the root view rather than mHandler, so onPause does not
            // remove it.
            layout.postDelayed(runnable, showChannelLogo ? channellogoDuration : 0);// 渠道闪屏展示完后显示
        }
    }

    /**
     * Returns a full-screen bitmap. It uses the asset yodo1splash_<orient>.jpg if that decodes;
     * otherwise it draws the drateno_logo drawable, scaled and centred, on a radial gradient the
     * size of the screen.
     */
    private Bitmap createYodo1Splash(Context context) {
        Bitmap result = null;
        String orient = Yodo1SdkUtils.getProjectOrient(context);
        String fileName = "yodo1splash_" + orient + ".jpg";
        // 1.1 get yodo1splash.jpg
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            YLog.d("SplashActivity", "createYodo1Splash, fileName: " + fileName);
            is = am.open(fileName);
            result = BitmapFactory.decodeStream(is);
            // An IOException from open leaves result null and falls through to the drawn splash.
            // decodeStream returns null for data it cannot decode, which has the same effect.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 2、use logo in res
        if (result != null) {
            return result;
        }
        YLog.e("SplashActivity", "createYodo1Splash from assets, the default logo will be used.");
        // 2.1、get logo
        Bitmap logo;
        Resources res = context.getResources();
        // The cast requires the drateno_logo resource to be a bitmap drawable.
        logo = ((BitmapDrawable) res.getDrawable(RR.drawable(context, "drateno_logo"))).getBitmap();
        // 2.2、screen size
        int w = res.getDisplayMetrics().widthPixels;
        int h = res.getDisplayMetrics().heightPixels;
        boolean isLandscape = (w > h);
        // 2.3、logo
        int logoWidth = isLandscape ? 2 * w / 3 : w - 10;// 非全屏
        int wl = logo.getWidth();
        // Multiplying before dividing keeps integer division from losing more precision.
        int l = logo.getHeight() * logoWidth / wl;
        logo = Bitmap.createScaledBitmap(logo, logoWidth, l, true);

        // 2.4、create result
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFF345816, 0xFF20370E});
        background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        background.setSize(w, h);
        background.setGradientCenter(0.5F, 0.5F);
        // The radius equals the shorter screen side, measured from the centre set just above.
        background.setGradientRadius(Math.min(w, h));
        Canvas canvas = new Canvas(result);
        background.setBounds(0, 0, w, h);
        background.draw(canvas);
        // 2.5、绘制
        canvas.drawBitmap(logo, (w - logo.getWidth()) / 2, (h - logo.getHeight()) / 2, p);
        return result;
    }


    /**
     * Schedules goMainActivity at an absolute uptime on the main looper. Any earlier post is
     * removed first, so only one jump is ever pending. A time that is not in the future moves to
     * 200 ms from now; for example, a permission prompt answered 5 s into a 3000 ms splash still
     * waits 200 ms. While the static guard is false, the application attach hook runs before the
     * post.
     */
    private void startTimer(long jumpTimeStamp) {
        // Set before posting so onResume can post again after a pause; nothing in this class sets
        // it back to false.
        timerStarted = true;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        long now = SystemClock.uptimeMillis();
        if (jumpTimeStamp <= now) {
            jumpTimeStamp = now + 200;//最短延时200毫秒
        }

        if (!isRunningAttachApplication) {
            isRunningAttachApplication = true;
            //Application attachBaseContext>>
            Yodo1Game.attachBaseContextApplication(getApplication(), SplashActivity.this);
        }

        YLog.d("SplashActivity", " startTimer jumpTimeStamp:" + jumpTimeStamp);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                goMainActivity();
            }

        }, jumpTimeStamp);
    }

    /**
     * 启动游戏的入口
     */
    private void goMainActivity() {
        // The main class name comes from SDK config first. If it is empty or cannot be loaded, the
        // manifest activities are scanned for metadata under the key below whose value is Boolean
        // true, and the last match wins.
        String mainClassName = Yodo1SdkUtils.getMainClassName(this);
        Class goClass = null;
        if (!TextUtils.isEmpty(mainClassName)) {
            try {
                goClass = Class.forName(mainClassName);
            } catch (Exception e) {
                YLog.d("SplashActivity", "Class Not Found:" + mainClassName, e);
            }
        }

        if (goClass == null) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    ActivityInfo info = getPackageManager().getActivityInfo(
                            new ComponentName(getApplication(), activityInfo.name),
                            PackageManager.GET_META_DATA);
                    if (null != info.metaData) {
                        Object isUnity = info.metaData.get("unityplayer.UnityActivity");
                        // Boolean.TRUE.equals matches only a real boolean metadata value, not the
                        // string "true".
                        if (Boolean.TRUE.equals(isUnity)) {
                            mainClassName = info.name;
                        }
                    }
                }
                goClass = Class.forName(mainClassName);
            } catch (Exception e) {
                YLog.d("SplashActivity", "Class Not Found:" + mainClassName, e);
            }
        }

        // The application onCreate hook runs on every jump, whether or not a class was found, and
        // before the game activity starts.
        Yodo1Game.onCreateApplication(getApplication());//Application onCreate
        if (goClass != null) {
            YLog.d("SplashActivity", " goMainActivity: " + goClass.getName());
            Intent intent = new Intent(SplashActivity.this, goClass);
            startActivity(intent);
        } else {
            // With no game class, a toast is shown and the live marker is cleared, so the next
            // launch runs the full splash flow again.
            YToastUtils.showToast(SplashActivity.this, RR.stringTo(this, "drateno_string_install_error"));
            mActivity = null;
        }

        // The splash always finishes here. After a successful start mActivity stays set, so a
        // relaunch in the same process skips the splash flow.
        this.finish();//最终调用方法
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards to every registered adapter, as onCreate does, while pause, resume and destroy
        // go only to the current channel's adapter.
        for (Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter()
                .entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().getBasicAdapter().splashOnNewIntent(this, getIntent());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == YPermissionUtils.RESULT_CODE_PERMISSON) {
            boolean allgranted = true;
            // The loop stops at the first refusal. An empty result array leaves allgranted true,
            // so no refusal is stored.
            for (int i = 0; i < permissions.length; i++) {
                YLog.d("SplashActivity", " onRequestPermissionsResult, permissionName: " + permissions[i]
                        + ", grantResults: " + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allgranted = false;
                    break;
                }
            }
            //是否拒绝过权限标记
            YSharedPreferences.put(this, KEY_SHARE_PERMISSION_DENIED, !allgranted);

            String channelCode = Yodo1Builder.getInstance().getChannelCode();
            YLog.d("SplashActivity", "allgranted:" + allgranted + " channelCode:" + channelCode + " hasRepeatPermission:" + hasDenyAgainPermission);
            if (!overSeaChannel.contains(channelCode)) {// 非海外渠道，走正常流程
                startTimer(openTimeStamp + splashDuration);
                return;
            }

            /**
             * 以下谷歌等海外渠道用户协议流程
             */

            if (allgranted) {// 1.同意1次（2次）隐私、1次权限（2次）登录，走正常流程
                // Rechecks the missing permissions; requestPermission starts the timer once its
                // filtered list is null or empty.
                requestPermission();

            } else {// 2.有其中一项权限不同意
                if (!hasDenyAgainPermission) {// 2.1没有拒绝过，弹框二次申请
                    // Set before the dialog opens, so the next refusal in this process goes to
                    // settings.
                    hasDenyAgainPermission = true;
                    //拒绝权限弹窗
                    gpneedPermissionDialog();
                } else {// 2.2有拒绝过，弹框退出游戏或者打开游戏设置界面--必须打开授权且同意才能进入游戏
                    goSetting();
                }
            }
        }
    }

    /**
     * 拒绝了权限的弹窗
     */
    private void gpneedPermissionDialog() {
        if (mMaterialDialog != null)
            mMaterialDialog.dismiss();
        CharSequence message = RR.stringTo(this, "drateno_string_permisson_msg");
        CharSequence title = RR.stringTo(this, "drateno_string_permisson_deny");
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setMessage(message).setTitle(title).setPositiveButton(
                RR.stringTo(this, "drateno_string_permisson_denyaskagain"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        requestPermission();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else {
                            return false;// 只能在界面上通过相应的按钮返回
                        }
                    }
                }).setNegativeButton(RR.stringTo(SplashActivity.this, "drateno_string_permisson_quitgame"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        finish();
                        mActivity = null;
                    }
                }).show();
    }

    /**
     * Replaces any open dialog with one that sends the user to this app's system details screen
     * and then finishes the splash, so the game does not start in this pass. Overseas channels get
     * a title and a settings message; other channels get the hint text with no title. Pressing
     * Back also closes both the dialog and the splash.
     */
    private void goSetting() {
        if (mMaterialDialog != null)
            mMaterialDialog.dismiss();
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        CharSequence message = RR.stringTo(this,
                overSeaChannel.contains(channelCode) ? "drateno_string_permisson_hintsetting"
                        : "drateno_string_permisson_hint");
        CharSequence title = null;
        if (overSeaChannel.contains(channelCode)) {
            title = RR.stringTo(this, "drateno_string_permisson_deny");
        }
        mMaterialDialog.setMessage(message).setTitle(title).setPositiveButton(
                RR.stringTo(this, "drateno_string_permission_go_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        YToastUtils.showToast(SplashActivity.this,
                                RR.stringTo(SplashActivity.this, "drateno_string_permission_need"));
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The package scheme with this app's package name selects its own details
                        // page in system settings.
                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(settingsIntent);
                        finish();
                        mActivity = null;
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            YLog.d("setOnKeyListener permission, back down");
                            mMaterialDialog.dismiss();
                            finish();
                            mActivity = null;
                            return false;
                        }
                        return false;  // 默认返回 false
                    }
                }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending jumps are dropped on pause and the handler is set to null. A splash that is
        // backgrounded moves on when onResume starts the timer again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        // Only the current channel's adapter gets pause; create and new-intent go to every
        // adapter.
        String channel_code = Yodo1SdkUtils.getChannelCode(this);
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending posts here keeps a destroyed splash from starting the game from an old
        // timer post.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        String channel_code = Yodo1SdkUtils.getChannelCode(this);
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter()
                    .splashOnDestroy(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed, so these keys cannot leave the splash before the
        // jump.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
