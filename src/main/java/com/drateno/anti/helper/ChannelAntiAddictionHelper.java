/*
 * Chooses per init call whether the channel SDK or the package's non-channel path runs
 * anti-addiction. When the channel path wins, it registers a timer callback with the channel
 * adapter and turns the channel's notices into game events. The choice, the channel code and the
 * notifier sit in singleton fields that later calls read again.
 * callInitChannelSdkAntiAddictionSystem must run before certification, timer start or
 * hasChannelAntiAddictionSystem mean anything. Certification results from the channel are written
 * into the shared user data and reported through Yodo1AntiAddictionHelper.callbackCertification.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKImpubicProtectTimerCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks between the channel SDK's anti-addiction system and the Drateno one, then forwards channel
 * time-limit callbacks to the game as events. State lives in a lazily created singleton.
 */
public class ChannelAntiAddictionHelper {

    private static final String TAG = "[Yodo1AntiAddiction] [ChannelAntiAddictionHelper]";

    /**
     * Created on the first getInstance call and then returned to every caller, so all methods
     * share these fields.
     */
    private static ChannelAntiAddictionHelper instance;
    /**
     * Asset read by existChannel; it is parsed as a JSON object whose "channels" array holds the
     * channel codes that count as having their own system.
     */
    private static final String FILE_NAME = "anti_channels.json";  //渠道表文件名

    /**
     * Null until callInitChannelSdkAntiAddictionSystem stores it; the certification, timer and
     * purchase methods use it to look the adapter up again.
     */
    private String mChannelCode;  //渠道SDK编码
    private boolean hasAntiAddictionSystem;  //是否使用渠道防沉迷系统（true使用渠道防沉迷系统，false使用Yodo1防沉迷系统）
    /**
     * Written from the adapter's asynchronous init-result callback, so it can change after
     * callInitChannelSdkAntiAddictionSystem has already returned.
     */
    private boolean isInit;//渠道防沉迷系统是否初始化成功

    /**
     * Replaced on every init call; while it is still null, pushTimerEvent drops events without
     * logging them.
     */
    private NotifierPostman mNotifier;          //防沉迷事件通知者

    /**
     * Keeps the type-3 web popup to one at a time; only the close button clears it, and only when
     * the notice's modal is 1.
     */
    private boolean mAntiAddictExecuteState = false; //网页弹窗是否正在显示

    private ChannelAntiAddictionHelper() {
        hasAntiAddictionSystem = false;
        isInit = false;
    }

    public static ChannelAntiAddictionHelper getInstance() {
        if (instance == null) {
            instance = new ChannelAntiAddictionHelper();
        }
        return instance;
    }

    /**
     * 根据防沉迷规则和本地渠道配置表，判定是否使用渠道防沉迷系统
     *
     * @return  true - channelSdk防沉迷策略执行; false - Yodo1防沉迷策略执行
     */
    public boolean callInitChannelSdkAntiAddictionSystem(
            final Activity activity, final String channelCode, final Yodo1AntiAddictionListener listener) {

        mChannelCode = channelCode;         //渠道编码
        // A new notifier is built on each call, so time-limit events go to the most recent
        // activity and listener.
        mNotifier = new NotifierPostman(activity, listener);
        // May be null when the factory knows no adapter for this code; every later use in this
        // class checks for that.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(mChannelCode);

        boolean needCallChannelSdk = false;

        //一、检查包内渠道配置文件，并判定是否执行渠道防沉迷策略
        try {
            // Switch off means the channel system is used. Switch on without connectNets falls
            // back to the packaged channel list. Switch on with connectNets always uses the Drateno
            // system.
            if (!RulesManager.getInstance().getRules().isSwitchStatus()) {
                //防沉迷开关关闭，默认走渠道防沉迷系统
                needCallChannelSdk = true;
            } else if (!RulesManager.getInstance().isConnectNets()) {
                //防沉迷开关开启，根据渠道防沉迷配置来判定是否执行
                needCallChannelSdk = existChannel(activity, channelCode);
            } else {
                needCallChannelSdk = false;
            }

        } catch (MissingAntiAddictionRulesException ex) {
            // Without a rules table the decision falls back to the packaged channel list, the same
            // test used when the switch is on and connectNets is false.
            YLog.e(TAG, ex);
            //规则表读取异常
            needCallChannelSdk = existChannel(activity, channelCode);
        }

        // On the non-channel path nothing is registered with the adapter, and this method never
        // calls listener.onInitFinish.
        if (!needCallChannelSdk) {
            //二、无渠道防沉迷策略接入，Yodo1防沉迷策略执行
            this.hasAntiAddictionSystem = false;
        } else {
            //三、需要调用渠道的防沉迷System

            //timer:防沉迷时间限制回调
            ChannelSDKImpubicProtectTimerCallback channelSDKImpubicProtectTimerCallback =
                    new ChannelSDKImpubicProtectTimerCallback() {

                        // Dispatches on ret.type: 1 and 2 become game events through
                        // pushTimerEvent, 3 opens ret.url in a popup web view, and any other value
                        // is only logged.
                        @Override
                        public void onTimeLimitNotify(final AnitRet ret) {
                            if (ret != null) {
                                YLog.d(TAG, " callInitChannelSdkAntiAddictionSystem, callback onTimeLimitNotify, type = " + ret.type);
                                switch (ret.type) {
                                    // Both cases share pushTimerEvent, which maps 1 to ResumeGame
                                    // and every other type to EndGame. For example, type 2 with an
                                    // empty title reaches the game as EndGame with the default
                                    // title.
                                    case 1:
                                        pushTimerEvent(ret.type, ret.title, ret.content);
                                        break;
                                    case 2:
                                        pushTimerEvent(ret.type, ret.title, ret.content);
                                        break;
                                    case 3:
                                        YLog.d(TAG, " callInitChannelSdkAntiAddictionSystem, callback onTimeLimitNotify, " +
                                                "ret.type = TYPE_WEBVIEW, need open webView,");
                                        //同一时间只弹出一个网页框
                                        if (!mAntiAddictExecuteState) {
                                            // Set before the view is built, so a second type-3
                                            // notice that arrives while this popup is open is
                                            // ignored.
                                            mAntiAddictExecuteState = true;
                                            // The layout and view ids are resolved by name at
                                            // runtime through RR, so these resource names must
                                            // exist in the host package.
                                            View popwindowView = View.inflate(activity, RR.layout(activity, "drateno_anti_window_web_layout"), null);

                                            WebView webView = (WebView) popwindowView.findViewById(RR.id(activity, "anti_pop_window_webview"));
                                            Button closeBtn = (Button) popwindowView.findViewById(RR.id(activity, "anti_pop_window_close"));

                                            WebSettings settings = webView.getSettings();
                                            settings.setJavaScriptEnabled(true);

                                            // A plain WebViewClient keeps link navigation inside
                                            // this WebView instead of handing it to an external
                                            // browser.
                                            webView.setWebViewClient(new WebViewClient());
                                            webView.loadUrl(ret.url);

                                            // The window size is fixed at 1000 by 1000 pixels,
                                            // whatever the screen size.
                                            final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000, 1000);
                                            popupWindow.setTouchable(true);
                                            popupWindow.setOutsideTouchable(false);
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());

                                            // A tap closes the popup only when ret.modal is 1. It
                                            // then sends an EndGame event (type 2) with the
                                            // notice's title and content, dismisses the popup and
                                            // clears the guard. For any other modal value the tap
                                            // does nothing, and the popup and guard stay.
                                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //modal为1时，点击关闭则关闭网页框，并将显示状态置为false
                                                    if (ret.modal == 1) {
                                                        pushTimerEvent(2, ret.title, ret.content);

                                                        popupWindow.dismiss();
                                                        mAntiAddictExecuteState = false;
                                                    }
                                                }
                                            });

                                            //显示PopupWindow
                                            popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
                                        }
                                        break;
                                    // Unknown types produce no event for the game.
                                    default:
                                        YLog.e(TAG, " callInitChannelSdkAntiAddictionSystem, callback onTimeLimitNotify error, type = " +
                                                ret.type);
                                        break;
                                }
                            } else {
                                YLog.e(TAG, " ChannelSDKImpubicProtectTimerCallback , callback error, AnitRet = null");
                            }
                        }
                    };

            // With no adapter for this channel code, nothing is initialised; the channel system is
            // still marked as in use and failure is reported.
            if (channelAdapter != null) {
                // Registers the timer callback together with an init-result callback. That result
                // arrives later and only updates isInit.
                channelAdapter.getAccountAdapter().initImpubicProtectSystem(activity,
                        channelSDKImpubicProtectTimerCallback,new Yodo1ResultCallback(){

                            @Override
                            public void onResult(Yodo1ResultCallback.ResultCode code, String msg) {
                                YLog.d(TAG, " callInitChannelSdkAntiAddictionSystem init successful");
                                if (code == Yodo1ResultCallback.ResultCode.Success) {
                                    isInit = true;
                                } else{
                                    isInit = false;
                                    YLog.e(TAG, " callInitChannelSdkAntiAddictionSystem init error!");
                                }
                            }});
            }

            this.hasAntiAddictionSystem = true;
            YLog.i(TAG, " initChannelSdkAntiAddictionSystem need call channelSDK, used [" + mChannelCode + "]SDK AntiAddiction system");

            if(listener != null){
                // With an adapter, success is reported as soon as the channel path is chosen,
                // before the channel init result above has arrived.
                listener.onInitFinish(channelAdapter != null, "");
            }
        }
        // The same flag hasChannelAntiAddictionSystem returns later.
        return this.hasAntiAddictionSystem;
    }

    /**
     * 调用本渠道SDK认证接口
     */
    public void callChannelSdkCertification(Activity activity) {

        YLog.i(TAG, " callChannelSdkCertification exist, used [" + mChannelCode + "]SDK certification");
		// Looks the adapter up from mChannelCode, so this depends on the init call having stored
		// the code first.
		ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(mChannelCode);

        //1、调用渠道认证接口，并判定是否有效
        ChannelSDKIndentifyUserCallback channelIndentifyCallback = new ChannelSDKIndentifyUserCallback() {

            // errorCode 1 means the channel identified the user. The reported age is stored; 18 or
            // more marks an adult and anything lower a minor. The certification time is stamped
            // and the player becomes Formal. failType 1 then resumes the game and any other value
            // ends it. Example: age 17 with failType 1 gives minor, Formal, ResumeGame.
            @Override
            public void onResult(int errorCode, int failType, IndentifyUserInfo userInfo) {
                YLog.i(TAG, " indentifyUser onResult, errorCode:" + errorCode + " failType:" + failType);
                if (errorCode == 1) {
                    UserDataManager.getInstance().getUserData().setAge(userInfo.age); //通过SDK更新用户年龄

                    if (userInfo.age >= 18) {
                        UserDataManager.getInstance().getUserData().setCertificationStatus(AntiUserData.STATUS_CERTIFICATION_ADULT);
                    } else {
                        UserDataManager.getInstance().getUserData().setCertificationStatus(AntiUserData.STATUS_CERTIFICATION_MINOR);
                    }

                    UserDataManager.getInstance().getUserData().setCertificationTime(System.currentTimeMillis()); //更新用户认证时间

                    UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Formal); //正常用户
                    // 通知游戏
                    Yodo1AntiAddictionEvent.EventAction evAction = failType == 1 ?
                            Yodo1AntiAddictionEvent.EventAction.ResumeGame : Yodo1AntiAddictionEvent.EventAction.EndGame;
                    Yodo1AntiAddictionHelper.getInstance().callbackCertification(evAction);
                } else if (errorCode == 2) {
                        UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest); //访客
                        Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                } else {
                    // For any other errorCode, failType 1 downgrades the user to guest and
                    // resumes; otherwise the game ends and the stored player type is left
                    // unchanged.
                    if (failType == 1) {
                        UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest); //访客
                        Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    } else {
                        Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
                    }
                }
            }
        };

        // Stays false when no adapter exists; otherwise it holds whatever indentifyUser returns.
        // Only when it is true is the game's answer left to the callback above.
        boolean isExistUserCert = false;

        if (channelAdapter != null) {
            isExistUserCert = channelAdapter.getAccountAdapter().indentifyUser(activity, "",channelIndentifyCallback);
        }

        //2、渠道无认证接口时，直接通知继续游戏
        if (!isExistUserCert) {
            Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
        }
    }

    public void callChannelSdkOnline(Activity activity) {
    }

    public void callChannelSdkOffline(Activity activity) {
    }

    /**
     * Asks the channel adapter to start its own play-time keeper; with no adapter for mChannelCode
     * this does nothing.
     */
    public void callChannelSdkStartAntiAddictionTimer(Activity curActivity) {

        YLog.i(TAG, " callChannelSdkStartAntiAddictionTimer exist, used [" + mChannelCode + "]SDK start AntiAddiction");
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(mChannelCode);
        if (channelAdapter != null) {
            channelAdapter.getAccountAdapter().startImpubicProtectKeeper(curActivity);
        }
    }

    /**
     * 渠道防沉迷下的购买验证，总是返回允许购买
     *
     * @param callback
     */
    public void callChannelSdkVerifyPurchase(Activity activity, Yodo1VerifyPurchaseCallback callback) {
        YLog.i(TAG, " callChannelSdkVerifyPurchase exist, used [" + mChannelCode + "]SDK verify purchase");
        if (callback != null) {
            callback.onResult(true, "");
        }
    }

    /**
     * 将渠道的防沉迷时间通知转换为事件推送给CP
     *
     * @param type        1 - 继续游戏，其他 - 结束游戏
     * @param title       dialog标题
     * @param content     dialog内容
     */
    private void pushTimerEvent(int type, String title, String content) {
        // Every channel notice uses the same generic third-channel event code; only the action,
        // title and content vary.
        Yodo1AntiAddictionEvent event = new Yodo1AntiAddictionEvent();
        event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_THIRD_CHANNEL_UNKNOW_EVENT);
        if (type == 1) {
            event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
        } else {
            event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
        }
        // A null or empty title or content from the channel is replaced with a fixed default text,
        // so the event always carries text to display.
        String _title = title, _content = content;
        if (TextUtils.isEmpty(_title)) {
            _title = "提示";
            YLog.w(TAG, " pushTimerEvent, channel title is null, used default text = " + _title);
        }
        if (TextUtils.isEmpty(_content)) {
            _content = "根据未成年人防沉迷条例，您今日的游戏时间已达到上限，请按时休息。";
            YLog.w(TAG, " pushTimerEvent, channel content is null, used default text = " + _content);
        }
        event.setTitle(_title);
        event.setContent(_content);
        if (mNotifier != null) {
            YLog.d(TAG, " pushTimerEvent, event = " + event.getAction().toString() + ", title = " + event.getTitle() + ", content = " + event.getContent());
            mNotifier.push(NotifierPostman.TARGET_TIME_LIMIT_NOTIFY, event);
        }
    }

    /**
     * 读取本地配置表，检查渠道是否存在防沉迷系统
     *
     * @param context
     * @param channelCode
     * @return
     */
    private boolean existChannel(Context context, String channelCode) {
        boolean exists = false;
        // An empty or unreadable asset returns false, which sends the caller down the non-channel
        // path.
        String jContent = AssetsFileUtils.readFile(context, FILE_NAME);
        if (TextUtils.isEmpty(jContent)) {
            YLog.e(TAG, "existChannel read File error, file not-exist or content is null");
            return exists;
        }

        try {
            JSONObject jsonObject = new JSONObject(jContent);
            JSONArray channelArr = jsonObject.optJSONArray("channels");
            if (channelArr != null && channelArr.length() > 0) {
                // Matching is exact and case-sensitive; blank entries are skipped and the first
                // match ends the loop. Example: channels [a, b] with channelCode b returns true,
                // and with B returns false.
                for (int i = 0; i < channelArr.length(); i++) {
                    String code = channelArr.optString(i);
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equals(channelCode)) {
                            exists = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Malformed JSON is logged and counts as not found.
            YLog.e(TAG, ex);
        }
        return exists;
    }

    /***
     * 是否有防沉迷系统
     *
     * @return
     */
    public boolean hasChannelAntiAddictionSystem() {
        // False until callInitChannelSdkAntiAddictionSystem has chosen the channel path.
        return hasAntiAddictionSystem;
    }
}
