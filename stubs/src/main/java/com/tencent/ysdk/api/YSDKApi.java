package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tencent YSDK entry point (sign-in and Midas billing; the library is served by
 * no registry). Only the members the YYB channel adapters call, in their called forms.
 * <ul>
 * <li>loginWithUi signs in a stand-in user at once, on the main thread, with the first platform of
 * the config; its open id and tokens are made from a counter, so each sign-in differs.</li>
 * <li>recharge / buyGoods answer on the main thread with "user cancelled" (nothing is ever paid),
 * unless a test has set the next result with {@link #setNextPayResult}. A paid answer puts the
 * call's ext (the order id) in the billing backend's record {@link #PAID_ORDERS_KEY}, which the
 * payment server stand-in consults when it verifies an order.</li>
 * <li>Everything else keeps state only.</li>
 * </ul>
 */
public class YSDKApi {

    /** Flag for "no login state" (auto-login could not run, or the login expired). */
    public static final int FLAG_NOT_LOGGED_IN = 3100;

    private static int loginCount = 0;
    private static UserLoginRet record = null;
    private static int nextLoginFlag = 0;
    private static PayRet nextPayRet = null;

    /** System-property key of the paid orders' set (a JDK set, shared by every Robolectric sandbox). */
    public static final String PAID_ORDERS_KEY = "drateno.channel.paid";
    /** What the last pay call asked for, for tests: "recharge" or "buyGoods", zone, amount or item id, ext. */
    public static String lastPayRequest = null;
    /** The last role report, for tests. */
    public static String lastRoleReport = null;

    /**
     * A fixed string here; YSDK answers its own version.
     */
    public static String getVersion() {
        return "1.0.0-standin";
    }

    public static void setSensitivePermissionSwitchStatus(boolean on) {
        // the stand-in asks for no permission either way
    }

    /**
     * Always false here, unlike YSDK, where a visitor sign-in makes it true.
     */
    public static boolean isVisitorState() {
        return false;
    }

    public static void loginWithUi(final YsdkLoginConfig config, final IYsdkLoginCallback callback) {
        final int flag = nextLoginFlag;
        nextLoginFlag = 0;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                if (flag != 0) {
                    ret.flag = flag;
                    ret.errorCode = flag;
                    ret.msg = "stand-in login failed";
                    record = null;
                    if (callback != null) {
                        callback.onYsdkLoginFail(ret);
                    }
                    return;
                }
                loginCount++;
                ePlatform platform = config != null && config.loginPlatforms.length > 0 ? config.loginPlatforms[0] : ePlatform.QQ;
                ret.flag = 0;
                ret.platform = platform.val();
                ret.open_id = "standin_openid_" + loginCount;
                ret.pf = "standin_pf_" + platform.platformStr();
                ret.pf_key = "standin_pfkey_" + loginCount;
                ret.accessToken = "standin_access_" + loginCount + "_" + Long.toHexString(System.nanoTime());
                ret.payToken = "standin_pay_" + loginCount;
                ret.msg = "";
                record = ret;
                if (callback != null) {
                    callback.onYsdkLoginSuccess(ret, new IYsdkLoginController() {
                        @Override
                        public void onGameLoginSuccess() {
                        }

                        @Override
                        public void onGameLoginFail(String code, String msg) {
                            record = null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the current login state into ret; flag {@link #FLAG_NOT_LOGGED_IN} when nobody is signed in.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        if (ret == null) {
            return FLAG_NOT_LOGGED_IN;
        }
        UserLoginRet current = record;
        if (current == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.platform = ePlatform.None.val();
            return ret.flag;
        }
        ret.flag = current.flag;
        ret.platform = current.platform;
        ret.open_id = current.open_id;
        ret.pf = current.pf;
        ret.pf_key = current.pf_key;
        ret.accessToken = current.accessToken;
        ret.payToken = current.payToken;
        return ret.flag;
    }

    public static void logout() {
        record = null;
    }

    public static void reportGameRoleInfo(String zoneId, String groupId, String roleId, String roleName,
                                          long createTime, int level, long vip, String balance) {
        lastRoleReport = zoneId + "|" + groupId + "|" + roleId + "|" + roleName + "|" + createTime + "|" + level
                + "|" + vip + "|" + balance;
    }

    /** Game-currency recharge. */
    public static void recharge(String zoneId, String amount, boolean isCanChange, byte[] resData, String ysdkExt,
                                PayListener listener) {
        lastPayRequest = "recharge|" + zoneId + "|" + amount + "|" + ysdkExt;
        answerPay(ysdkExt, listener);
    }

    /** Goods purchase. */
    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String midasAppKey, byte[] resData,
                                String midasExt, String ysdkExt, PayListener listener) {
        lastPayRequest = "buyGoods|" + zoneId + "|" + (item == null ? null : item.id + "|" + item.price + "|" + item.num)
                + "|" + ysdkExt;
        answerPay(midasExt, listener);
    }

    /**
     * Test hook: the next login answers with this flag (0 = success, other = failure). One-shot.
     */
    public static void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /**
     * Test hook: the next recharge/buyGoods answers with this result (e.g. ret 0, payState 0 = paid).
     * One-shot; without it a pay call answers "user cancelled".
     */
    public static void setNextPayResult(int ret, int payState, int flag) {
        nextPayRet = new PayRet(ret, payState, flag);
    }

    private static void answerPay(String ext, final PayListener listener) {
        PayRet next = nextPayRet;
        nextPayRet = null;
        final PayRet ret = next != null ? next : new PayRet(0, 1, 0);
        if (next == null) {
            ret.msg = "stand-in: user cancelled";
        }
        if (ret.ret == 0 && ret.payState == 0 && ext != null) {
            paidOrders().add(ext);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnPayNotify(ret);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Set<String> paidOrders() {
        Properties p = System.getProperties();
        synchronized (p) {
            Object o = p.get(PAID_ORDERS_KEY);
            if (o == null) {
                o = ConcurrentHashMap.newKeySet();
                p.put(PAID_ORDERS_KEY, o);
            }
            return (Set<String>) o;
        }
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
