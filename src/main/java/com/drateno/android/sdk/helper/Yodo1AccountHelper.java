/*
 * Runs the SDK's account flows: login, account switching, logout, role submission and the channel
 * features that depend on being logged in. The logged-in User and the last login type are held in
 * static fields. The Yodo1AccountListener set through setAccountListener sees every outcome. login
 * checks that the requested LoginType is available, then posts one route to the UI thread: the
 * channel adapter, device login, the Drateno account adapter, or a third-party plugin. Each route
 * ends in a Yodo1OpsCallback that stores the user-center JSON through saveUserInfoForOps and maps
 * the result onto the listener. The listener must be set before a login that has a null LoginType
 * or a failed permission check, because those branches call it directly. Activity lifecycle events
 * are forwarded to every account plugin once onCreateApplication has initialised the plugin
 * factory.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.YPermissionUtils;
import com.drateno.plugin.account.AccountPluginCallback;
import com.drateno.plugin.account.AccountPluginFactory;
import com.drateno.plugin.account.Yodo1AccountPluginBase;
import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the shared object through getInstance. _listener and isGuest belong to each
 * instance. _user and _loginType are static, so every instance reads and writes the same login
 * state.
 */
public class Yodo1AccountHelper {
    /**
     * Created lazily by getInstance. callback, loginOps and the int form of login always go
     * through this object, whichever instance they are called on.
     */
    public static Yodo1AccountHelper instance;

    /**
     * Receives onLogin, onSwitchAccount, onLogout and onRegist. It stays null until
     * setAccountListener is called, and most callback paths check for null before calling it.
     */
    private Yodo1AccountListener _listener;
    /**
     * Only isGuest and setGuest read or write this flag; no login or logout path in this class
     * changes it.
     */
    private boolean isGuest = false;

    /**
     * Starts as an empty User. saveUserInfoForOps and submitUser change it in place. A successful
     * logout replaces it with a fresh User, which clears isLogin, the ids and the role fields
     * together.
     */
    private static User _user = new User();
    /**
     * Stays null until some login route assigns it. logout replaces _user but never resets this
     * field, so the logout check and the leaderboard and achievement checks also test
     * _user.isLogin().
     */
    private static LoginType _loginType;

    @Deprecated
    public String getYid() {
        // Returns the yid that saveUserInfoForOps copied from the "yid" field of the last
        // user-center response. It is empty again after a logout replaces _user.
        return _user.getYid();
    }

    @Deprecated
    public void setYid(String yid) {
        _user.setYid(yid);
    }

    public static Yodo1AccountHelper getInstance() {
        // The check-then-create runs on each call. Once instance is set, the same object is
        // returned.
        if (null == instance) {
            instance = new Yodo1AccountHelper();
        }
        return instance;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void onCreateApplication(Application application) {
        // Must run before the other lifecycle forwards. Only this call initialises the plugin
        // factory; the others just read getAllPlugins, which gives them whatever was registered
        // here.
        AccountPluginFactory.getInstance().initAccountPlugin(application);
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onCreateApplication(application);
            }
        }
    }

    public void onCreate(Activity activity) {
        // Every lifecycle forward below walks the same plugin map and skips entries whose value is
        // null. Plugins are called in the map's iteration order.
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onCreate(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        // Forwards onResume to each registered non-null plugin, with the same activity.
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onResume(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        // Forwards onPause to each registered non-null plugin.
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onPause(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        // Forwards onDestroy to each registered non-null plugin. The plugin map is left as it is,
        // so a later onCreate reaches the same plugins.
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onDestroy(activity);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes the request and result codes through unchanged. Each plugin must pick out its own
        // requestCode, because every plugin sees every result.
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Activity activity, Intent data) {
        // Forwards the new intent to every non-null plugin, so a plugin that handles login
        // redirects through onNewIntent gets it whatever the active login type is.
        Map<String, Yodo1AccountPluginBase> plugins = AccountPluginFactory.getInstance().getAllPlugins();
        for (Map.Entry<String, Yodo1AccountPluginBase> plugin : plugins.entrySet()) {
            if (plugin.getValue() != null) {
                plugin.getValue().onNewIntent(activity, data);
            }
        }
    }

    /**
     * 游易通注册界面回调
     *
     * @param code 1:成功 2:取消 其他:失败
     * @param msg
     */
    public void callbackForYodo1RegistView(int code, String msg) {
        // Requires _listener to be set, because onRegist is called without a null check. The error
        // code reported is 0 in every case.
        YLog.d("Yodo1AccountHelper, callbackForYodo1View, call ...");
        // Mapping: 1 gives Success, 2 gives Cancel, and any other value, for example 0 or -1,
        // gives Failed.
        switch (code) {
            case 1:
                _listener.onRegist(Yodo1ResultCallback.ResultCode.Success, 0);
                break;
            case 2:
                _listener.onRegist(Yodo1ResultCallback.ResultCode.Cancel, 0);
                break;
            default:
                _listener.onRegist(Yodo1ResultCallback.ResultCode.Failed, 0);
                break;
        }
    }

    /**
     * 游易通账号界面回调，只回答一次待处理的登录
     *
     * @param type 1:成功 2:取消 其他:失败
     * @param msg  成功时为用户中心的登录结果
     */
    public void callbackForYodo1View(int type, String msg) {
        // Answers the login that AccountAdapterDrateno left waiting in its static
        // yodo1loginCallback field.
        YLog.d("Yodo1AccountHelper, callbackForYodo1View, type = " + type);
        // The callback is read and the static field cleared before dispatching. A second view
        // callback then finds null and returns, so a waiting login is answered at most once.
        ChannelSDKLoginCallback loginCallback = AccountAdapterDrateno.yodo1loginCallback;
        AccountAdapterDrateno.yodo1loginCallback = null;
        // No waiting login means the view result is dropped; nothing reaches the listener.
        if (loginCallback == null) {
            YLog.d("Yodo1AccountHelper, callbackForYodo1View, no login is waiting");
            return;
        }
        // Error code 1 is the value that the ChannelSDKLoginCallback handlers in this class treat
        // as a user cancel, so type 2 turns into a Cancel result further on. Any other failure is
        // sent as 0.
        switch (type) {
            case 1:
                // On success msg is passed as the first argument and the other two are empty
                // strings.
                loginCallback.onLogin(msg, "", "");
                break;
            case 2:
                loginCallback.onFailed(1, msg);
                break;
            default:
                loginCallback.onFailed(0, msg);
                break;
        }
    }

    public void callback(int type, int loginType, int resultCode, int errorCode) {
        // Always delegates to the singleton, so the listener that answers is the one set on
        // getInstance().
        getInstance().callback1(type, loginType, resultCode, errorCode);
    }

    public void callback1(int type, int loginType, int resultCode, int errorCode) {
        YLog.d("Yodo1AccountHelper, callback1, call ...");
        YLog.d("Yodo1AccountHelper, callback1, type = " + type + ", loginType = " + loginType + ", resultCode = " + resultCode + ", errorCode = " + errorCode);

        // Turns the raw int into a LoginType through LoginType.getEntry. The local name hides the
        // static _loginType, so this method never changes the stored login type.
        LoginType _loginType = LoginType.getEntry(loginType);
        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
        // The int is compared with the values of Yodo1ResultCallback.ResultCode. Anything that
        // matches neither Success nor Cancel becomes Failed.
        if (resultCode == Yodo1ResultCallback.ResultCode.Success.value()) {
            _resultCode = Yodo1ResultCallback.ResultCode.Success;
        } else if (resultCode == Yodo1ResultCallback.ResultCode.Cancel.value()) {
            _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
        }

        // Type 0 is login, 1 is switch, 2 is logout and 3 is register. Other types make no
        // listener call. Logout and register drop the login type.
        switch (type) {
            case 0: // 登陆
                _listener.onLogin(_loginType, _resultCode, errorCode);
                break;
            case 1: // 切换
                _listener.onSwitchAccount(_loginType, _resultCode, errorCode);
                break;
            // The listener must be non-null for types 0 to 3, because these calls are made without
            // a null check.
            case 2: // 注销
                _listener.onLogout(_resultCode, errorCode);
                break;
            case 3: // 注册
                _listener.onRegist(_resultCode, errorCode);
                break;
        }
    }

    /**
     * 上层设置账号回调监听
     *
     * @param listener 账号回调
     */
    public void setAccountListener(Yodo1AccountListener listener) {
        // Only one listener is held. A second call replaces the first, and passing null silences
        // the paths that check for null.
        YLog.d("Yodo1AccountHelper, setAccountListener, call ...");
        _listener = listener;
    }

    /**
     * 录屏
     *
     * @param activity activity
     * @param type     登陆方式
     */
    public void screenRecording(Activity activity, LoginType type) {
        YLog.d("Yodo1AccountHelper, showVideo, call ... loginType = " + type);
        // The type argument is only logged. The adapter is looked up afresh from the activity's
        // channel code on every call.
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        // A missing adapter or missing account adapter only writes an error log; the caller gets
        // no result from this void method.
        if (adapter != null) {
            AccountAdapterBase accountAdapterBase = adapter.getAccountAdapter();
            if (accountAdapterBase != null) {
                accountAdapterBase.screenRecording(activity);
            } else {
                YLog.e("Yodo1Account, 录屏异常 ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有账号功能！");
            }
        } else {
            YLog.e("Yodo1Account, 录屏异常 ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有引入！");
        }
    }

    /**
     * 录屏状态获取
     *
     * @param activity activity
     * @param type     登陆方式
     * @return true:支持录屏 false:不支持录屏
     */
    public boolean isCaptureSupported(Activity activity, LoginType type) {
        YLog.d("Yodo1AccountHelper, isCaptureSupported, call , loginType = " + type);
        // Defaults to false, so a channel without an adapter or without an account adapter reports
        // that capture is not supported.
        boolean isCaptureSupported = false;
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        if (adapter != null) {
            AccountAdapterBase accountAdapterBase = adapter.getAccountAdapter();
            if (accountAdapterBase != null) {
                isCaptureSupported = accountAdapterBase.isCaptureSupported(activity);
            } else {
                YLog.e("Yodo1Account, 录屏异常 ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有账号功能！");
            }
        } else {
            YLog.e("Yodo1Account, isCaptureSupported异常 ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有引入！");
        }
        return isCaptureSupported;
    }

    /**
     * 渠道关联OPS登录
     *
     * @param activity
     * @param isChange 是否是切换账号登录操作
     * @param token
     * @param uid
     * @param extra
     * @return
     */
    public boolean loginOps(final Activity activity, final boolean isChange, final String token, final String uid, final String extra) {
        // Always runs on the singleton. Its result is the constant true from loginOps1, whatever
        // the login outcome.
        return getInstance().loginOps1(activity, isChange, token, uid, extra);
    }

    public boolean loginOps1(final Activity activity, final boolean isChange, final String token, final String uid, final String extra) {
        YLog.d("Yodo1AccountHelper, loginOps1, call ...");
        YLog.d("Yodo1AccountHelper, loginOps1, isChange:" + isChange + " token:" + token + " uid:" + uid + " extra:" + extra);
        // A missing listener only produces a warning. The login still runs, but its result is
        // dropped because the callback checks _listener before using it.
        if (null == _listener) {
            YLog.d("Yodo1Account, 检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
        }
        // The user-center request is started from the UI thread. The method returns before any
        // result exists, and the outcome arrives later through the listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Yodo1OpsCallback callback = new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d("Yodo1AccountHelper, loginOps, callback, resultCode = " + resultCode + ", msg = " + msg);
                        // User info is saved before the result code is checked. The adapter hold
                        // flag it returns is not consulted here, so the listener is called
                        // whatever the adapter decides.
                        saveUserInfoForOps(activity, LoginType.Channel, msg);
                        int errorCode = 0;
                        try {
                            // optString has no default here, so a missing error_code gives "" and
                            // parseInt throws. The catch then leaves errorCode at 0. Example:
                            // {"error_code":"7"} gives 7.
                            String codeStr = new JSONObject(msg).optString("error_code");
                            errorCode = Integer.parseInt(codeStr);
                        } catch (Exception e) {
                            YLog.d("Yodo1AccountHelper", "onResult error_code" + msg);
                        }

                        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            // The stored login type becomes Channel only on success. A failed or
                            // cancelled call leaves the earlier value.
                            _loginType = LoginType.Channel;
                            _resultCode = Yodo1ResultCallback.ResultCode.Success;
                            //登录统计
                            analyticsLogin();
                        } else if (resultCode == Yodo1OpsCallback.ResultCode.Cancel) {
                            _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
                        } else {
                            // A failure that carries no code is reported as 11, so the listener
                            // never sees Failed with 0 from this path. Example: the response {}
                            // gives Failed with 11.
                            if (errorCode == 0) {
                                errorCode = 11;
                            }
                        }

                        if (_listener != null) {
                            if (isChange) {
                                _listener.onSwitchAccount(LoginType.Channel, _resultCode, errorCode);
                            } else {
                                _listener.onLogin(LoginType.Channel, _resultCode, errorCode);
                            }
                        }
                    }
                };

                String channelCode = Yodo1SdkUtils.getChannelCode(activity);
                ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                // The game type starts as "offline" and the channel version as "1". Either default
                // is replaced only when the channel's pay adapter returns a non-empty value.
                PayAdapterBase payAdapter = adapter != null ? adapter.getPayAdapter() : null;
                String game_type = "offline";
                String channel_version = "1";
                // getSdkMode is called once for the test and again for the value, so the adapter
                // must return the same string both times.
                if (payAdapter != null && !TextUtils.isEmpty(payAdapter.getSdkMode(activity))) {
                    game_type = payAdapter.getSdkMode(activity);
                }
                if (payAdapter != null && !TextUtils.isEmpty(payAdapter.getChannelVersion(activity))) {
                    channel_version = payAdapter.getChannelVersion(activity);
                }
                // The app key and region come from Yodo1OPSBuilder here, while loginByPayChannel
                // reads them from Yodo1Builder. Values passed in by the caller are forwarded
                // unchanged as token, uid and extra.
                Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(token,
                        uid,
                        extra,
                        game_type,
                        channel_version,
                        Yodo1OPSBuilder.getInstance().getGameAppKey(),
                        Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                        channelCode,
                        callback);
            }
        });
        // Always returns true. Success or failure is only reported through the listener.
        return true;
    }

    public void login(Activity activity, boolean isChange, int loginType, String extra) {
        YLog.d("Yodo1AccountHelper, login1, call ...");
        // Converts the int and runs the LoginType overload on the singleton. That overload's
        // boolean result is dropped.
        LoginType type = LoginType.getEntry(loginType);
        getInstance().login(activity, isChange, type, extra);
    }

    public void login1(Activity activity, boolean isChange, int loginType, String extra) {
        YLog.d("Yodo1AccountHelper, login1, call ...");
        // Does the same as the int overload, but calls the LoginType overload on this instance
        // instead of on the singleton.
        LoginType type = LoginType.getEntry(loginType);
        login(activity, isChange, type, extra);
    }

    /**
     * @param activity            Activity对象
     * @param isChange            是否为切换账号
     * @param loginType           登陆方式
     *                            类型参见 {@link LoginType}
     * @param channelSpecificArgs 扩展参数
     */
    public boolean login(final Activity activity, final boolean isChange, final LoginType loginType, final String channelSpecificArgs) {
        YLog.d("Yodo1AccountHelper, login, call ...");
        // Read once and captured by the callback below. The later adapter lookup in the callback
        // uses the same code even if the activity's code would change.
        final String channelCode = Yodo1SdkUtils.getChannelCode(activity);
        YLog.d("Yodo1AccountHelper, login, isChange = " + isChange + ", loginType = " + loginType + ", extra = " + channelSpecificArgs + " channelCode:" + channelCode);
        if (null == _listener) {
            YLog.d("Yodo1AccountHelper, 检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
        }

        // An int with no matching LoginType arrives here as null. It is reported as Failed with
        // code 0, through onSwitchAccount or onLogin, and the method returns false.
        if (loginType == null) {
            YLog.e("Yodo1AccountHelper, 检测到LoginType传递错误! 请传递正确的类型。当前loginType = " + loginType);
            if (isChange) {
                _listener.onSwitchAccount(loginType, Yodo1ResultCallback.ResultCode.Failed, 0);
            } else {
                _listener.onLogin(loginType, Yodo1ResultCallback.ResultCode.Failed, 0);
            }
            return false;
        }

        // The checks below return false without telling the listener when the adapter or plugin is
        // missing or reports no support. Only the permission check also reports a result.
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
            if (channelAdapterBase == null) {
                YLog.d("Yodo1AccountHelper, channelAdapter is null");
                return false;
            }

            // The account adapter is taken to be present once the channel adapter exists, because
            // hasSupport is called on it directly.
            boolean hasSupport = channelAdapterBase.getAccountAdapter().hasSupport();
            if (!hasSupport) {
                YLog.d("Yodo1AccountHelper, 该渠道不支持登录, hasSupport = false, channelCode = " + channelCode);
                return false;
            }

            // A refused or missing permission is reported through onLogin with error code 13,
            // whether or not isChange is set, and login returns false.
            if (!YPermissionUtils.requestedPermissions(activity, channelAdapterBase.getAccountAdapter().getLoginPermissions())) {
                YLog.d("Yodo1AccountHelper, requestedPermissions failed.");
                _listener.onLogin(loginType, Yodo1ResultCallback.ResultCode.Failed, 13);
                return false;
            }
        } else if (loginType == LoginType.QQ) {
            // QQ, Wechat and Sina are checked against fixed plugin keys. The login itself later
            // goes through loginByThirdparty with loginType.getChannelCode().
            Yodo1AccountPluginBase qqPlugin = AccountPluginFactory.getInstance().getPlugin("QQ");
            if (qqPlugin == null) {
                YLog.e("Yodo1AccountHelper, 检测到QQ渠道没有引入!");
                return false;
            }

            boolean hasSupport = qqPlugin.hasSupport();
            if (!hasSupport) {
                YLog.d("Yodo1AccountHelper, 检测到qq渠道不支持登录, hasSupport = false");
                return false;
            }
        } else if (loginType == LoginType.Wechat) {
            Yodo1AccountPluginBase wechatPlugin = AccountPluginFactory.getInstance().getPlugin("WECHAT");
            if (wechatPlugin == null) {
                YLog.e("Yodo1AccountHelper, 检测到微信渠道没有引入!");
                return false;
            }

            boolean hasSupport = wechatPlugin.hasSupport();
            if (!hasSupport) {
                YLog.d("Yodo1AccountHelper, 检测到微信渠道不支持登录, hasSupport = false");
                return false;
            }
        } else if (loginType == LoginType.Sina) {
            Yodo1AccountPluginBase sinaPlugin = AccountPluginFactory.getInstance().getPlugin("SINA");
            if (sinaPlugin == null) {
                YLog.e("Yodo1AccountHelper, 检测到新浪微博没有引入!");
                return false;
            }

            boolean hasSupport = sinaPlugin.hasSupport();
            if (!hasSupport) {
                YLog.d("Yodo1AccountHelper, 检测到新浪微博不支持登录, hasSupport = false");
                return false;
            }
        }

        // Switching needs a logged-in user. Without one the listener gets Failed with 12 and the
        // method returns true, unlike the checks above, which return false.
        if (isChange) {
            if (!_user.isLogin()) {
                YLog.d("Yodo1AccountHelper, 用户没有登陆, 不能进行账号切换");
                if (_listener != null) {
                    _listener.onSwitchAccount(loginType, Yodo1ResultCallback.ResultCode.Failed, 12);
                }
                return true;
            }

            // Only runs when switching and the requested login type differs from the one stored by
            // the last login. It logs out first; the switch login below then logs in with the new
            // type and answers as a switch.
            if (loginType != _loginType) {
                YLog.d("Yodo1AccountHelper, 本次账号切换至的渠道与上次不同, 执行异平台处理逻辑");
                // For a Channel login, logout finishes through the adapter's callback, so the
                // listener may see the onLogout result before or after the new login starts. For
                // other types it is reported at once.
                logout(activity);
            }
        }

        // Every route below starts on the UI thread. The listener result comes from the callback
        // defined here, after the route's user-center request answers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Yodo1OpsCallback callback = new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d("Yodo1AccountHelper, opsLogin, callback, resultCode = " + resultCode + ", loginType = " + loginType);
                        // If the channel adapter's saveLoginUserInfo returns true, the method
                        // stops here: no error code, no analytics and no listener call. The
                        // adapter is then responsible for answering.
                        boolean isHold = saveUserInfoForOps(activity, loginType, msg);
                        if (isHold) {
                            YLog.d("Yodo1AccountHelper, 注意, 在保存用户信息时被adapter中断!");
                            return;
                        }
                        int errorCode = 0;
                        try {
                            // The default "0" covers a missing field. A non-numeric value such as
                            // "x" throws, and the catch keeps 0.
                            String codeStr = new JSONObject(msg).optString("error_code", "0");
                            errorCode = Integer.parseInt(codeStr);
                        } catch (Exception e) {
                            YLog.d("Yodo1AccountHelper", "onResult error_code" + msg);
                        }

                        // Failed is the default, so any OPS result other than Success or Cancel is
                        // reported as Failed.
                        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            // Unlike loginOps and loginDrateno, this callback does not set
                            // _loginType. The route method chosen below has set it already.
                            _resultCode = Yodo1ResultCallback.ResultCode.Success;
                            //登录统计
                            analyticsLogin();
                        } else if (resultCode == Yodo1OpsCallback.ResultCode.Cancel) {
                            _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
                        } else {
                            if (errorCode == 0) {
                                errorCode = 11;
                            }
                        }

                        // For Channel logins the adapter's loginCallback gets the raw OPS result
                        // value and message after the result is mapped but before the listener.
                        if (loginType == LoginType.Channel) {
                            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                            if (channelAdapterBase != null) {
                                AccountAdapterBase adapter = channelAdapterBase.getAccountAdapter();
                                // Returning true here stops the listener call, even for a
                                // successful login.
                                boolean isHold_loginCallback = adapter.loginCallback(activity, isChange, channelSpecificArgs, resultCode.value(), msg);
                                if (isHold_loginCallback) {
                                    YLog.d("Yodo1AccountHelper, 注意, 在调用账号回调前被adapter中断!");
                                    return;
                                }
                            }
                        }

                        if (_listener != null) {
                            if (isChange) {
                                // Reports the static _loginType, not the loginType parameter. The
                                // static field is set by loginByDrateno, loginByPayChannel or
                                // loginByDevice before OPS answers. A channel login that falls
                                // back to device login is therefore reported as Device.
                                _listener.onSwitchAccount(_loginType, _resultCode, errorCode);
                            } else {
                                _listener.onLogin(_loginType, _resultCode, errorCode);
                            }
                        }
                    }
                };

                // A Channel login on the "Drateno" channel code goes through the Drateno account
                // adapter rather than the pay-channel flow.
                if (loginType == LoginType.Channel) {
                    if ("Drateno".equals(channelCode)) {  //游易通渠道
                        loginByDrateno(activity, isChange, channelSpecificArgs, callback);
                    } else {
                        loginByPayChannel(activity, isChange, channelSpecificArgs, callback);
                    }
                } else if (loginType == LoginType.Device) {
                    // loginByDevice sets _loginType to Device itself before sending its request.
                    loginByDevice(activity, callback);
                } else if (loginType == LoginType.Drateno) {
                    loginByDrateno(activity, isChange, channelSpecificArgs, callback);
                } else {
                    // Third-party plugin logins store their type before the plugin starts, so the
                    // type stays set even if the plugin fails. The plugin is found by
                    // loginType.getChannelCode().
                    _loginType = loginType;
                    loginByThirdparty(activity, loginType.getChannelCode(), callback);
                }
            }
        });

        YLog.d("Yodo1AccountHelper, login, call end...");
        return true;
    }

    /**
     * 统计登录事件
     */
    private void analyticsLogin() {
        // Builds the analytics account from the shared user. Player id, level, age, name, server
        // and gender come from earlier submitUser calls, so right after a logout they hold the
        // defaults of a new User.
        YLog.d("Yodo1AccountHelper, analyticsLogin call ...");
        Yodo1DMPAccount account = new Yodo1DMPAccount();
        account.setAccountId(getUser().getPlayerId());
        account.setLevel(getUser().getLevel());
        account.setAge(getUser().getAge());
        account.setAccountName(getUser().getNickName());
        account.setGameServer(getUser().getGameServerId());
        account.setGender(Yodo1DMPAccount.Gender.getEntry(getUser().getGender()));
        account.setFrom(getUser().getFrom());
        Yodo1Analytics.login(account);
    }

    /**
     * 保存用户登录信息
     *
     * @param msg OPS返回的登录结果
     * @return true:被adapter中断
     */
    public boolean saveUserInfoForOps(Activity activity, LoginType loginType, String msg) {
        // Expects msg shaped like {"data":{"uid":"u1","token":"t1","isnewuser":1,"yid":"y1"}}. In
        // that example opsUid becomes u1, isLogin true, opsToken t1, isNewUser true and yid y1.
        YLog.d("Yodo1AccountHelper, saveUserInfoForOps, loginType = " + loginType + ", msg = " + msg);
        // An empty msg or a null loginType returns false without touching the user. A parse error
        // is caught below and also ends in false.
        if (!TextUtils.isEmpty(msg) && loginType != null) {
            try {
                JSONObject json = new JSONObject(msg);
                // optString gives the text of the data value. When data is a nested object its
                // JSON text is parsed again below; a missing data field gives "" and the method
                // returns false.
                String dataStr = json.optString("data");

                if (!TextUtils.isEmpty(dataStr)) {
                    JSONObject dataJson = new JSONObject(dataStr);
                    String uid = dataJson.optString("uid");
                    String token = dataJson.optString("token");
                    int isNewUser = dataJson.optInt("isnewuser");
                    String yid = dataJson.optString("yid");
                    // The yid is stored, and the profile and id-binding calls below run, even when
                    // the response has no yid and the value is empty.
                    _user.setYid(yid);

                    profileSet(activity, yid, uid);
                    sendSensorId(yid);

                    // Only a non-empty uid marks the user as logged in, so a response without a
                    // uid leaves isLogin as it was.
                    if (!TextUtils.isEmpty(uid)) {
                        _user.setOpsUid(uid);
                        _user.setIsLogin(true);
                    }
                    if (!TextUtils.isEmpty(token)) {
                        _user.setOpsToken(token);
                    }
                    // Only the exact value 1 counts as a new user. A missing field reads as 0 and
                    // gives false.
                    _user.setIsNewUser(isNewUser == 1 ? true : false);

                    String from;
                    // Channel logins record the activity's channel code as the source. Every other
                    // type records its own LoginType.getChannelCode(), for example the Device
                    // entry's code after a device login.
                    switch (loginType) {
                        case Channel: //渠道方式登录时，这个字段值为渠道编码
                            from = Yodo1SdkUtils.getChannelCode(activity);
                            break;
                        default:
                            from = loginType.getChannelCode();
                            break;
                    }
                    _user.setFrom(from);

                    final String extraStr = dataJson.optString("extra");
                    // The adapter is looked up by the activity's channel code whatever the login
                    // type. With no adapter the method falls through to false.
                    ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                    if (channelAdapter != null) {
                        AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                        // The adapter's return value is the hold flag. true tells callers to skip
                        // their own listener reporting.
                        return adapter.saveLoginUserInfo(activity, _user, extraStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void profileSet(Activity activity, String yid, String uid) {
        // Sends the ids to YTrack as profile properties, together with the app package name and
        // the publish channel code. A JSONException only produces a log line.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yID", yid);
            jsonObject.put("uID", uid);
            jsonObject.put("game", "" + YAppUtils.getPackageName(activity));
            jsonObject.put("channel", Yodo1Builder.getInstance().getPublishChannelCode());
            YTrack.profileSet(jsonObject);
        } catch (JSONException e) {
            YLog.d("Yodo1AccountHelper", e);
        }
    }

    /**
     * 第三方插件登录接口
     *
     * @param channelCode 插件渠道编码
     * @param callback
     */
    public void loginByThirdparty(final Activity activity, final String channelCode, final Yodo1OpsCallback callback) {
        YLog.d("Yodo1AccountHelper, loginByThirdparty, call ... channelCode = " + channelCode);
        // The plugin is found by the channel code the caller passes in, for example the value of
        // loginType.getChannelCode().
        Yodo1AccountPluginBase plugin = AccountPluginFactory.getInstance().getPlugin(channelCode);
        if (plugin != null) {
            // The plugin is always started as a fresh login with an empty extra, even when the
            // caller is switching accounts.
            plugin.login(activity, false, "", new AccountPluginCallback() {
                @Override
                public void onResult(int state, int errorCode, String msg) {
                    YLog.d("Yodo1AccountHelper, loginByThirdparty callback, state = " + state + ", errorCode = " + errorCode + ", msg = " + msg);
                    // Plugin state 1 is success, 2 is cancel and anything else is failure.
                    if (state == 1) { //success
                        String uid = "";
                        String token = "";
                        String extra = "";
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            uid = jsonObject.optString("uid");
                            token = jsonObject.optString("token");
                            extra = jsonObject.optString("extra");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the plugin message does not parse, the request still goes out with
                        // the empty strings set above. The game type and channel version are
                        // passed as null.
                        Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(token,
                                uid,
                                extra,
                                null,
                                null,
                                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                                channelCode,
                                callback);
                    } else if (state == 2) { //cancle
                        // Cancel and failure are reported with a message such as
                        // {"error_code":"3"}, which the login callback reads back as error code 3.
                        if (callback != null) {
                            callback.onResult(Yodo1OpsCallback.ResultCode.Cancel,
                                    formatOpsRespones(errorCode));
                        }
                    } else {//failue
                        if (callback != null) {
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,
                                    formatOpsRespones(errorCode));
                        }
                    }
                }
            });
        } else {
            YLog.e("Yodo1Account, 登录错误! ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有引入！");
            // With no plugin the message is {"error_code":"0"}. In login's callback that 0 turns
            // into Failed with 11.
            if (callback != null) {
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, formatOpsRespones(0));
            }
        }
    }

    /**
     * 使用支持的渠道登录
     *
     * @param channelSpecificArgs 扩展参数
     * @param callback
     */
    public void loginByPayChannel(final Activity activity, final boolean isChange, final String channelSpecificArgs, final Yodo1OpsCallback callback) {
        // Logs in through the channel SDK and then sends the channel credentials to the user
        // center. If the channel has no account support, device login is used instead.
        final String channelCode = Yodo1SdkUtils.getChannelCode(activity);
        YLog.d("Yodo1AccountHelper, loginByPayChannel call");
        YLog.d("Yodo1AccountHelper, isChange = " + isChange + ", channelCode = " + channelCode + ", extra = " + channelSpecificArgs);
        final ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        if (channelAdapter != null) {
            // Support is checked through hasSupport(), which looks up the adapter by
            // Yodo1Builder's channel code rather than by the activity's code used above.
            if (hasSupport()) {
                AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                // The three strings from the channel SDK are passed to the user center in the same
                // order: username, userid, then extra data.
                adapter.login(activity, isChange, channelSpecificArgs, new ChannelSDKLoginCallback() {
                    @Override
                    public void onLogin(String arg1, String arg2, String arg3) {
                        YLog.d("Yodo1AccountHelper, " + channelCode + "渠道登陆成功, arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                        String game_type = Yodo1SdkUtils.getSdkMode();
                        String channel_version = "1";
                        PayAdapterBase payAdapter = channelAdapter.getPayAdapter();
                        if (payAdapter != null) {
                            String sdkMode = payAdapter.getSdkMode(activity);
                            if (!TextUtils.isEmpty(sdkMode)) {
                                game_type = sdkMode;
                            }
                            String channelVersion = payAdapter.getChannelVersion(activity);
                            if (!TextUtils.isEmpty(channelVersion)) {
                                channel_version = channelVersion;
                            }
                        }
                        // Channel becomes the stored type only after the channel SDK has
                        // succeeded, and before the user-center request, so the shared callback
                        // reports Channel.
                        _loginType = LoginType.Channel;
                        Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(arg1,//username
                                arg2,        //userid
                                arg3,
                                game_type,
                                channel_version,
                                Yodo1Builder.getInstance().getGameAppkey(),
                                Yodo1Builder.getInstance().getRegionCode(),
                                channelCode,
                                callback);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Error 101 switches to device login with the same callback. The logged-in
                        // flag is not cleared in this branch.
                        if (errorCode == 101) {
                            YLog.d("Yodo1AccountHelper, 转为设备登录 ... ");
                            loginByDevice(activity, callback);
                        } else {
                            // Any other failure marks the user as logged out. Error 1 is reported
                            // as Cancel, and every other code, including 5, as Failed carrying
                            // that code.
                            _user.setIsLogin(false);
                            if (callback != null) {
                                if (errorCode == 1) {
                                    YLog.d("Yodo1AccountHelper, 用户取消登陆 ... ");
                                    callback.onResult(Yodo1OpsCallback.ResultCode.Cancel,
                                            formatOpsRespones(errorCode));
                                } else if (errorCode == 5) {
                                    // Example: errorCode 5 gives the message {"error_code":"5"},
                                    // and the listener receives Failed with 5.
                                    YLog.d("Yodo1AccountHelper", ", " + channelCode
                                            + "，渠道要求用户手动登出，并要求游戏登出返回主界面");

                                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed,
                                            formatOpsRespones(errorCode));
                                } else {
                                    YLog.d("Yodo1AccountHelper, " + channelCode + "渠道登陆失败! errorCode = " + errorCode + ", msg = " + errorMsg);
                                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed,
                                            formatOpsRespones(errorCode));
                                }
                            }
                        }
                    }
                });
            } else {
                // Without account support, device login takes over, and the result is reported
                // with the Device type.
                loginByDevice(activity, callback);
            }
        } else {
            // With no channel adapter only a log line is written. The callback is never called, so
            // the listener receives no login result.
            YLog.e("Yodo1Account, 登录错误! ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有引入！");
        }
    }


    /**
     * 支持游易通账户登录
     *
     * @param activity
     * @param channelSpecificArgs 扩展参数
     * @param callback
     */
    private void loginByDrateno(final Activity activity, final boolean isChange, final String channelSpecificArgs, final Yodo1OpsCallback callback) {
        // Always uses the adapter registered under "Drateno", whatever the activity's channel code
        // is.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter("Drateno");
        if (channelAdapter != null && channelAdapter.getAccountAdapter().hasSupport()) {
            AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
            // On success the user-center request is not made here. The adapter's first argument
            // goes straight to the callback as the message.
            adapter.login(activity, isChange, channelSpecificArgs, new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String arg1, String arg2, String arg3) {
                    YLog.d("Yodo1AccountHelper,  Yodo1渠道登陆成功, arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                    // The Drateno adapter's first argument is passed on as the OPS message.
                    // saveUserInfoForOps then parses it as the JSON response.
                    _loginType = LoginType.Drateno;
                    if (callback != null) {
                        callback.onResult(Yodo1OpsCallback.ResultCode.Success, arg1);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    //登陆失败
                    _user.setIsLogin(false);
                    // The stored login type is left unchanged on failure. Error 1 becomes Cancel
                    // and other codes become Failed.
                    if (callback != null) {
                        if (errorCode == 1) {
                            YLog.d("Yodo1AccountHelper, Yodo1渠道用户取消登陆 ... ");
                            callback.onResult(Yodo1OpsCallback.ResultCode.Cancel,
                                    formatOpsRespones(errorCode));
                        } else {
                            YLog.d("Yodo1AccountHelper, Yodo1渠道登陆失败! errorCode = " + errorCode + ", msg = " + errorMsg);
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,
                                    formatOpsRespones(errorCode));
                        }
                    }
                }
            });
        } else if (callback != null) {
            // The message {"error_code":"0"} turns into Failed with 11 in login's callback.
            YLog.e("Yodo1AccountHelper, 游易通账号没有引入或不支持登录!");
            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, formatOpsRespones(0));
        }
    }


    /**
     * 设备登录
     */
    public void loginByDevice(final Context activity, final Yodo1OpsCallback callback) {
        YLog.d("Yodo1AccountHelper, loginByDevice, call ...");
        // Set before the request so that the shared callbacks report Device even when this is a
        // fallback from a channel login.
        _loginType = LoginType.Device;
        // Identifies the player by the device id. The publish channel code from Yodo1Builder is
        // sent, not the activity's channel code.
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(Yodo1GameUtils.getDeviceId(activity),
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getPublishChannelCode(),
                callback);
    }

    public void logoutByChannel(int resultCode) {
        YLog.d("Yodo1AccountHelper, logoutByChannel, call ...");
        // The user is cleared before the result code is checked, so even a Cancel or Failed logout
        // from the channel leaves no logged-in user. _loginType is kept.
        _user = new User();
        Yodo1Analytics.logout();
        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
        // 1 gives Success, 2 gives Cancel and anything else gives Failed. The listener always
        // receives error code 0.
        if (resultCode == 1) {
            _resultCode = Yodo1ResultCallback.ResultCode.Success;
        } else if (resultCode == 2) {
            _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
        }

        // YTrack.loginOut below runs whether or not a listener is set.
        if (_listener != null) {
            _listener.onLogout(_resultCode, 0);
        }

        //神策登出
        YTrack.loginOut();
    }


    /**
     * 注销接口
     *
     * @param activity
     */
    public void logout(Activity activity) {
        YLog.d("Yodo1AccountHelper, logout, call, isLogin = " + _user.isLogin());
        // With no logged-in user the listener gets Failed with 12. The method returns before
        // YTrack.loginOut is called.
        if (!_user.isLogin() || _loginType == null) {
            YLog.d("Yodo1AccountHelper, 登出异常, 检测到当前没有登录的用户!");
            if (_listener != null) {
                _listener.onLogout(Yodo1ResultCallback.ResultCode.Failed, 12);
            }
            return;
        }

        YLog.d("Yodo1AccountHelper, logout, playerId == " + _user.getPlayerId() + ", loginType = " + _loginType);
        // Only channel logins need the channel SDK to log out. Device and Drateno logins are cleared
        // locally and reported as Success right away.
        if (_loginType == LoginType.Channel) {
            // If the adapter is missing, the listener is never called, but YTrack.loginOut at the
            // end still runs.
            ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
            if (channelAdapter != null) {
                AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                // The channel SDK decides the outcome asynchronously, so YTrack.loginOut runs
                // before this callback reports.
                adapter.logout(activity, new ChannelSDKCallback() {
                    @Override
                    public void onResult(int status, int errorCode, String params) {
                        YLog.d("Yodo1AccountHelper, logout channel, callback, status = " + status + ", errorCode = " + errorCode + ", params = " + params);
                        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                        // Only status 1 clears the user and the analytics account. Cancel and
                        // failure leave the user logged in.
                        switch (status) {
                            case 1://success
                                _user = new User();
                                _resultCode = Yodo1ResultCallback.ResultCode.Success;
                                Yodo1Analytics.logout();
                                break;
                            case 2://cancle
                                _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
                                break;
                            default://failue
                                _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                                break;
                        }

                        if (_listener != null) {
                            _listener.onLogout(_resultCode, errorCode);
                        }
                    }
                });
            }
        } else {
            // Device, Drateno and third-party logins are cleared locally and reported as Success
            // with code 0.
            YLog.d("Yodo1AccountHelper, logout device ...");
            _user = new User();
            Yodo1Analytics.logout();
            if (_listener != null) {
                _listener.onLogout(Yodo1ResultCallback.ResultCode.Success, 0);
            }
        }

        //神策登出
        YTrack.loginOut();
    }

    /**
     * 渠道是否支持账号系统
     */
    public boolean hasSupport() {
        YLog.d("Yodo1AccountHelper, hasSupport, call ...");
        boolean hasSupport = false;
        // Uses Yodo1Builder's channel code, not an activity. Returns false when that channel has
        // no adapter.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapter != null) {
            AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
            hasSupport = adapter.hasSupport();
        }
        return hasSupport;
    }

    /**
     * 提交角色信息 <br/>
     * Submitting the user information <br/>
     *
     * @param activity : (Activity) current activity<br/>
     * @param user     : (User) the object of user<br/>
     */
    public void submitUser(Activity activity, User user) {
        YLog.d("Yodo1AccountHelper, submitUser, call ...");
        // A null user only produces a log line; the shared user and the analytics account stay as
        // they were.
        if (user == null) {
            YLog.e("Yodo1AccountHelper, submitUser warning  >>>>>  User is null !");
            return;
        }

        //经典玩法信息
        String playerId = user.getPlayerId();
        // Values are copied into the shared user only when they carry data: non-empty strings,
        // positive numbers, or a gender other than 0.
        int gender = user.getGender();
        int age = user.getAge();
        int level = user.getLevel();
        String nickName = user.getNickName();
        String serverId = user.getGameServerId();

        //战队玩法信息
        int partyid = user.getPartyid();
        String partyname = user.getPartyname();
        int partyroleid = user.getPartyroleid();
        String partyrolename = user.getPartyrolename();
        int power = user.getPower();

        //角色信息
        String type = user.getType();
        String roleCTime = user.getRoleCTime();

        YLog.d("Yodo1AccountHelper, submitUser, playerId = " + playerId + ", gender = " + gender + ", age = " + age +
                ", level = " + level + ", nickName = " + nickName + ", serverId = " + serverId + ", partyId = " + partyid
                + ", partyName = " + partyname + ", partyRoleName = " + partyrolename + ", power = " + power
                + ", Type = " + type + ", roleCTime = " + roleCTime);


        //1.经典玩法
        if (!TextUtils.isEmpty(playerId)) {
            // Because only non-empty values are copied, this call cannot clear a stored field.
            // Example: a stored level of 5 stays 5 when the new user has level 0.
            getUser().setPlayerId(playerId);
        }

        if (!TextUtils.isEmpty(nickName)) {
            getUser().setNickName(nickName);
        }

        // Level, age, party id, party role id and power are copied only when positive, so negative
        // values are ignored as well as 0.
        if (level > 0) {
            getUser().setLevel(level);
        }

        if (age > 0) {
            getUser().setAge(age);
        }

        // Gender is copied for any non-zero value, including negative ones.
        if (gender != 0) {
            getUser().setGender(gender);
        }

        if (!TextUtils.isEmpty(serverId)) {
            getUser().setGameServerId(serverId);
        }

        //2.战队玩法
        if (!TextUtils.isEmpty(nickName)) {
            getUser().setNickName(nickName);
        }

        if (partyid > 0) {
            getUser().setPartyid(partyid);
        }

        if (!TextUtils.isEmpty(partyname)) {
            getUser().setPartyname(partyname);
        }

        if (partyroleid > 0) {
            getUser().setPartyroleid(partyroleid);
        }

        if (!TextUtils.isEmpty(partyrolename)) {
            getUser().setPartyrolename(partyrolename);
        }

        if (power > 0) {
            getUser().setPower(power);
        }


        //3.角色信息
        if (!TextUtils.isEmpty(type)) {
            getUser().setType(type);
        }

        if (!TextUtils.isEmpty(roleCTime)) {
            getUser().setRoleCTime(roleCTime);
        }

        // Built from the merged shared user, so fields the caller left empty keep the values from
        // earlier submissions.
        Yodo1DMPAccount account = new Yodo1DMPAccount();
        account.setAccountId(getUser().getPlayerId());
        account.setLevel(getUser().getLevel());
        account.setAge(getUser().getAge());
        account.setAccountName(getUser().getNickName());
        account.setGameServer(getUser().getGameServerId());
        account.setGender(Yodo1DMPAccount.Gender.getEntry(getUser().getGender()));
        account.setFrom(getUser().getFrom());
        Yodo1Analytics.setAccount(account);

        //adapter
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        if (channelAdapter != null) {
            // The adapter receives the merged shared user, not the object passed in.
            channelAdapter.getAccountAdapter().submitUser(activity, _user);
        }
    }


    /************************************************ DRATENO *****************************************************/

    /**
     * Yodo1账号登录
     *
     * @param userName 账号
     * @param password 密码
     * @param isChange 是否是账号切换
     */
    public void loginDrateno(final String userName, final String password, final boolean isChange) {
        YLog.d("Yodo1AccountHelper, loginDrateno, call ...");
        YLog.d("Yodo1AccountHelper, loginDrateno, userName = " + userName + ", passWord = ******, isChange = " + isChange);
        // Logs in to the user center with a username and password. The channel code is taken from
        // Yodo1SdkUtils.getChannelCode with a null context.
        Yodo1OpsUserCenter.getInstance().userCenterGameUserLogin(userName, password, Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1SdkUtils.getChannelCode(null),
                new Yodo1OpsCallback() {

                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d("Yodo1AccountHelper, loginDrateno, callback , resultCode = " + resultCode + ", msg = " + msg);
                        // User info is saved with Yodo1Builder's activity. The hold flag is not
                        // consulted here, so the listener is always answered.
                        saveUserInfoForOps(Yodo1Builder.getInstance().getActivity(), LoginType.Drateno, msg);
                        int errorCode = 0;
                        try {
                            String codeStr = new JSONObject(msg).optString("error_code", "0");
                            errorCode = Integer.parseInt(codeStr);
                        } catch (Exception e) {
                            YLog.d("Yodo1AccountHelper", "onResult error_code" + msg);
                        }

                        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            // _loginType changes only on success. A failed Drateno login reports
                            // whatever login type was stored before.
                            _loginType = LoginType.Drateno;
                            _resultCode = Yodo1ResultCallback.ResultCode.Success;
                            //登录统计
                            analyticsLogin();
                        } else if (resultCode == Yodo1OpsCallback.ResultCode.Cancel) {
                            _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
                        } else {
                            // A failure without a code becomes 11, as in the other login
                            // callbacks.
                            if (errorCode == 0) {
                                errorCode = 11;
                            }
                        }

                        if (_listener != null) {
                            // A failed first login here can report a null login type, because
                            // _loginType changes only on success.
                            if (isChange) {
                                _listener.onSwitchAccount(_loginType, _resultCode, errorCode);
                            } else {
                                _listener.onLogin(_loginType, _resultCode, errorCode);
                            }
                        }
                    }
                });
    }

    /**
     * 转换游客帐号
     *
     * @param user 账号
     */
    public void guestUserConvertTransfer(Context context, String user, final Yodo1ResultCallback callback) {
        // Sends the given account and this device's id to the user center for a transfer of the
        // guest account.
        Yodo1OpsUserCenter.getInstance().userCenterDeviceUidTransfer(user,
                Yodo1GameUtils.getDeviceId(context),
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1SdkUtils.getChannelCode(context),
                new Yodo1OpsCallback() {

                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        // Only Success maps to Success; a Cancel from the user center is reported
                        // as Failed. The raw msg is passed on unchanged.
                        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            _resultCode = Yodo1ResultCallback.ResultCode.Success;
                        }

                        if (callback != null) {
                            callback.onResult(_resultCode, msg);
                        }
                    }
                });
    }


    /**
     * 替换游客帐号
     *
     * @param user 账号
     */
    public void guestUserConvertReplace(Context context, String user, final Yodo1ResultCallback callback) {
        // Sends the given account and this device's id to the user center for a replace of the
        // guest account.
        Yodo1OpsUserCenter.getInstance().userCenterDeviceUidReplace(user,
                Yodo1GameUtils.getDeviceId(context),
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1SdkUtils.getChannelCode(context),
                new Yodo1OpsCallback() {

                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        // The same mapping as the transfer call: anything other than Success is
                        // reported as Failed.
                        Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            _resultCode = Yodo1ResultCallback.ResultCode.Success;
                        }

                        if (callback != null) {
                            callback.onResult(_resultCode, msg);
                        }
                    }
                });
    }

    /**
     * 打开游戏排行榜
     *
     * @param activity
     * @return
     */
    public boolean openLeaderboards(Activity activity) {
        YLog.d("Yodo1AccountHelper, openLeaderboards call ...");
        // These leaderboard and achievement calls act only for Channel logins. A logged-in Device
        // or Drateno user gets false without a log line.
        if (_loginType != null && getUser().isLogin()) {
            // The adapter's own boolean is returned; every other case, including a missing
            // adapter, ends in false.
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                if (channelAdapter != null) {
                    AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                    // Whether the board opens is up to the channel adapter; its boolean is
                    // returned unchanged.
                    return adapter.openLeaderboards(activity);
                } else {
                    YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.e("Yodo1AccountHelper, 错误, 打开排行榜功能必须要先登录!");
        }
        return false;
    }

    /**
     * 打开游戏排行榜,指定榜单
     *
     * @param activity
     * @param id
     * @return
     */
    public boolean openAssignLeaderboards(Activity activity, String id) {
        YLog.d("Yodo1AccountHelper, openAssignLeaderboards call ...");
        // Uses the same gate as openLeaderboards: it needs a stored login type, a logged-in user
        // and a Channel login.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                if (channelAdapter != null) {
                    AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                    return adapter.openAssignLeaderboards(activity, id);
                } else {
                    YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d("Yodo1AccountHelper, 错误, 打开排行榜功能必须要先登录!");
        }
        return false;
    }

    /**
     * 上传分数<br/>
     *
     * @param id    (String)leaderboards_id
     * @param score (Long) score<br/>
     */
    public boolean updateScore(Activity activity, String id, long score) {
        YLog.d("Yodo1AccountHelper, updateScore call ...");
        // The score is forwarded unchanged to the adapter, with the same login gate.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                if (channelAdapter != null) {
                    AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                    return adapter.updateScore(activity, id, score);
                } else {
                    YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d("Yodo1AccountHelper, 错误, 上传积分之前必须要先登录!");
        }
        return false;
    }

    /**
     * 渠道是否已经被登陆<br/>
     *
     * @return isLoggedIn
     * 返回 true 表示已经登陆过了；
     * 返回false 表示没有登。
     */
    public boolean isLoginByChannel(Context activity) {
        YLog.d("Yodo1AccountHelper, isLoginByChannel call ...");
        boolean isLoggin = false;
        // Asks the channel adapter directly, with no check of _loginType or _user. It is false
        // when the channel has no adapter.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        if (channelAdapter != null) {
            AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
            isLoggin = adapter.isLoggin(activity);
        }
        return isLoggin;
    }

    /**
     * 运行时无界面化解锁成就<br/>
     *
     * @param id : (String)achievement_id<br/>
     */
    public boolean achievementsUnlock(Activity activity, String id, int stepsCompleted) {
        YLog.d("Yodo1AccountHelper, achievementsUnlock call ...");
        // The steps value is passed to the adapter unchanged, with the same login gate.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                if (channelAdapter != null) {
                    AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                    return adapter.achievementsUnlock(activity, id, stepsCompleted);
                } else {
                    YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.e("Yodo1AccountHelper, 错误, 解锁成就之前必须要先登录!");
        }
        return false;
    }

    /**
     * 打开成就页面<br/>
     */
    public boolean achievementsOpen(Activity activity) {
        YLog.d("Yodo1AccountHelper, achievementsOpen call ...");
        // Opens the achievements page through the adapter only for a logged-in Channel user.
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                if (channelAdapter != null) {
                    AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                    return adapter.achievementsOpen(activity);
                } else {
                    YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d("Yodo1AccountHelper, 错误, 打开成就页面之前必须要先登录!");
        }
        return false;
    }

    /**
     * 获取成就状态<br/>
     *
     * @param callback :(Yodo1ResultCallback) <br/>
     */
    public boolean getAchievementSteps(Activity activity, final Yodo1ResultCallback callback) {
        YLog.d("Yodo1AccountHelper, getAchievementSteps call ...");
        if (_loginType != null && getUser().isLogin()) {
            if (_loginType == LoginType.Channel) {
                ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                if (channelAdapter != null) {
                    AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                    // The returned boolean is the adapter's immediate answer. The steps themselves
                    // come later through the callback.
                    return adapter.getAchievementSteps(activity, new ChannelSDKCallback() {
                        @Override
                        public void onResult(int status, int errorCode, String params) {
                            YLog.d("Yodo1AccountHelper, getAchievementSteps callback, status = " + status + ", errorCode = " + errorCode + ", params = " + params);
                            Yodo1ResultCallback.ResultCode resultCode = Yodo1ResultCallback.ResultCode.Failed;
                            // Status 1 gives Success; every other status gives Failed. The
                            // adapter's params text is passed on as the message.
                            if (status == 1) {
                                resultCode = Yodo1ResultCallback.ResultCode.Success;
                            }

                            if (callback != null) {
                                callback.onResult(resultCode, params);
                            }
                        }
                    });
                } else {
                    YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
                }
            }
        } else {
            YLog.d("Yodo1AccountHelper, 错误, 获取成就进度之前必须要先登录!");
        }
        return false;
    }

    /**
     * 保存数据到云端<br/>
     *
     * @param key  : (string)保存到云端的key<br/>
     * @param msag : (string)保存到云端的数据<br/>
     */
    public void saveToCloud(Context activity, String key, String msag) {
        YLog.d("Yodo1AccountHelper, saveToCloud call ...");
        // No login check here. The data goes to whatever adapter the activity's channel code
        // selects.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        if (channelAdapter != null) {
            AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
            adapter.saveToCloud(activity, key, msag);
        } else {
            YLog.e("Yodo1AccountHelper, 该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
        }
    }


    /**
     * 获取云端数据，异步返回<br/>
     *
     * @param key      : (string)云端数据的key<br/>
     * @param callback
     */
    public void loadToCloud(Context activity, String key, final Yodo1ResultCallback callback) {
        YLog.d("Yodo1AccountHelper, loadToCloud call ...");
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
        if (channelAdapter != null) {
            AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
            // Status 1 gives Success with the loaded text; any other status gives Failed.
            adapter.loadToCloud(activity, key, new ChannelSDKCallback() {
                @Override
                public void onResult(int state, int errorCode, String msg) {
                    YLog.d("Yodo1AccountHelper, loadToCloud callback, status = " + state + ", errorCode = " + errorCode + ", params = " + msg);
                    Yodo1ResultCallback.ResultCode resultCode = Yodo1ResultCallback.ResultCode.Failed;
                    if (state == 1) {
                        resultCode = Yodo1ResultCallback.ResultCode.Success;
                    }

                    if (callback != null) {
                        callback.onResult(resultCode, msg);
                    }
                }
            });
        } else {
            // With no adapter only a log line is written, and the caller's callback is never
            // called.
            YLog.e("Yodo1AccountHelper, 不能从云端获取数据  该渠道没有引入, ChannelCode = " + Yodo1SdkUtils.getChannelCode(activity));
        }
    }

    public User getUser() {
        // Recreates the user if it is null, so callers such as submitUser and analyticsLogin
        // always get an object.
        if (_user == null) {
            YLog.d("Yodo1AccountHelper", ", error >>>>> getUser = null, create newUser !!!!!");
            _user = new User();
        }
        return _user;
    }

    private String formatOpsRespones(int errorCode) {
        // Builds the message the login callbacks parse back. Example: 5 gives {"error_code":"5"}.
        // The code is stored as a string, which optString plus parseInt reads back as 5.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_code", "" + errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void sendSensorId(String yid) {
        // The anonymous id is read before YTrack.login is called with the yid.
        String sensorId = YTrack.getAnonymousId();
        YTrack.login(yid);
        YLog.d("Yodo1AccountHelper", "client getAnonymousId:" + sensorId + " yid:" + yid);
        try {
            // The server's answer is only logged. A failure here does not change the login result.
            Yodo1OpsUserCenter.getInstance().sendSensorID(yid, sensorId, new Yodo1OpsCallback() {
                @Override
                public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
                    if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                        YLog.d("Yodo1AccountHelper", "server bind sensor success，msg = " + msg);
                    } else {
                        YLog.d("Yodo1AccountHelper", "server bind sensor fail，msg = " + msg);
                    }
                }
            });
        } catch (Exception e) {
            YLog.d("Yodo1AccountHelper", "client bind sensor exception : " + e.getMessage());
        }
    }

    /**
     * 支付前登录
     *
     * @param activity       当前activity
     * @param extra          透传参数
     * @param payChannelCode 支付渠道编码
     * @param callback       结果回调
     */
    public void loginBeforePay(final Activity activity, final String payChannelCode, final String extra, final Yodo1OpsCallback callback) {
        final String channelCode = Yodo1SdkUtils.getChannelCode(activity);
        // Logs in with the activity's channel code before a payment. Once the user is saved, the
        // caller's callback and the listener are answered in that order.
        loginBeforePay(activity, channelCode, payChannelCode, extra, new Yodo1OpsCallback() {

            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.d("Yodo1AccountHelper, opsLogin, callback, resultCode = " + resultCode + ", loginType = " + _loginType);
                // _loginType was already set by the private loginBeforePay overload, to Drateno,
                // Channel or Device, before any OPS request is made. That value decides how the
                // user's "from" field is filled.
                boolean isHold = saveUserInfoForOps(activity, _loginType, msg);
                // A hold from saveUserInfoForOps stops everything, including the caller's
                // callback, so the caller must expect no answer in that case.
                if (isHold) {
                    YLog.d("Yodo1AccountHelper, 注意, 在保存用户信息时被adapter中断!");
                    return;
                }

                int errorCode = 0;
                try {
                    String codeStr = new JSONObject(msg).optString("error_code", "0");
                    errorCode = Integer.parseInt(codeStr);
                } catch (Exception e) {
                    YLog.d("Yodo1AccountHelper", "onResult error_code" + msg);
                }

                Yodo1ResultCallback.ResultCode _resultCode = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                    _resultCode = Yodo1ResultCallback.ResultCode.Success;
                    //登录统计
                    analyticsLogin();
                } else if (resultCode == Yodo1OpsCallback.ResultCode.Cancel) {
                    _resultCode = Yodo1ResultCallback.ResultCode.Cancel;
                } else {
                    if (errorCode == 0) {
                        errorCode = 11;
                    }
                }

                // Requires a non-null callback, because it is called without a check. It gets the
                // raw OPS result code, not the mapped one.
                callback.onResult(resultCode, msg);

                // Always reported as onLogin, never as a switch.
                if (_listener != null) {
                    _listener.onLogin(_loginType, _resultCode, errorCode);
                }

                // Unlike login, the adapter's loginCallback runs after the caller's callback and
                // the listener have already been answered.
                if (_loginType == LoginType.Channel) {
                    ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1SdkUtils.getChannelCode(activity));
                    if (channelAdapterBase != null) {
                        AccountAdapterBase adapter = channelAdapterBase.getAccountAdapter();
                        boolean isHold_loginCallback = adapter.loginCallback(activity, false, extra, resultCode.value(), msg);
                        if (isHold_loginCallback) {
                            YLog.d("Yodo1AccountHelper, 注意, 在调用账号回调前被adapter中断!");
                            return;
                        }
                    }
                }
            }
        });
    }

    private void loginBeforePay(final Activity activity, final String loginChannelCode, final String payChannelCode, final String extra, final Yodo1OpsCallback callback) {
        YLog.d("Yodo1AccountHelper, loginBeforePay call");
        YLog.d("Yodo1AccountHelper, loginChannelCode = " + loginChannelCode + ", payChannelCode = " + payChannelCode + " , extra = " + extra);

        // The literal "Drateno" channel code selects the Drateno login type. Every other code,
        // including an unknown one, is treated as a channel login until a device fallback changes
        // it.
        if ("Drateno".equals(loginChannelCode)) {//游易通渠道
            _loginType = LoginType.Drateno;
        } else {
            _loginType = LoginType.Channel;
        }

        // The payChannelCode argument is only logged; the adapter is chosen by the login channel
        // code.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(loginChannelCode);
        if (channelAdapter != null) {
            final PayAdapterBase payAdapter = channelAdapter.getPayAdapter();
            // The channel SDK login runs only when the channel supports accounts, has a pay
            // adapter, and that adapter's needLogin says a login is needed. Otherwise device login
            // is used.
            if (hasSupport() && payAdapter != null && payAdapter.needLogin(activity)) {
                final AccountAdapterBase adapter = channelAdapter.getAccountAdapter();
                // Always started as a fresh login with isChange false.
                adapter.login(activity, false, extra, new ChannelSDKLoginCallback() {
                    @Override
                    public void onLogin(String arg1, String arg2, String arg3) {
                        YLog.d("Yodo1AccountHelper, " + loginChannelCode + "渠道登陆成功, arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                        String game_type = Yodo1SdkUtils.getSdkMode();
                        String channel_version = "1";
                        String _sdkMode = payAdapter.getSdkMode(activity);
                        if (!TextUtils.isEmpty(_sdkMode)) {
                            game_type = _sdkMode;
                        }

                        String _channelVersion = payAdapter.getChannelVersion(activity);
                        if (!TextUtils.isEmpty(_channelVersion)) {
                            channel_version = _channelVersion;
                        }

                        Yodo1OpsUserCenter.getInstance().userCenterChannelLogin(arg1,//username
                                arg2,        //userid
                                arg3,
                                game_type,
                                channel_version,
                                Yodo1Builder.getInstance().getGameAppkey(),
                                Yodo1Builder.getInstance().getRegionCode(),
                                loginChannelCode,
                                callback);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Error 101 falls back to device login and stores Device, so the wrapper
                        // saves the user with Device as the source.
                        if (errorCode == 101) {
                            YLog.d("Yodo1AccountHelper, 转为设备登录 ... ");
                            _loginType = LoginType.Device;
                            loginByDevice(activity, callback);
                        } else {
                            // Other failures mark the user logged out. 1 becomes Cancel and every
                            // other code becomes Failed carrying that code.
                            _user.setIsLogin(false);
                            if (callback != null) {
                                if (errorCode == 1) {
                                    YLog.d("Yodo1AccountHelper, 用户取消登陆 ... ");
                                    callback.onResult(Yodo1OpsCallback.ResultCode.Cancel,
                                            formatOpsRespones(errorCode));
                                } else {
                                    YLog.d("Yodo1AccountHelper, " + loginChannelCode + "渠道登陆失败! errorCode = " + errorCode + ", msg = " + errorMsg);
                                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed,
                                            formatOpsRespones(errorCode));
                                }
                            }
                        }
                    }
                });
            } else {
                // Device is stored before the request, so the wrapper's listener call reports
                // Device.
                _loginType = LoginType.Device;
                loginByDevice(activity, callback);
            }
        } else {
            // Example: the message "error" is not JSON. The wrapper's saveUserInfoForOps catches
            // the parse failure and returns false, the error code stays 0 and becomes 11, and the
            // listener receives Failed with 11 under the type stored above.
            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, "error");
            YLog.e("Yodo1Account, 登录错误! ChannelCode为" + Yodo1SdkUtils.getChannelCode(activity) + "的相关SDK没有引入！");
        }
    }
}
