/*
 * Holds the one anti-addiction user record for the current game account and runs the real-name
 * certification flow around it. reloadUser replaces the record when the account changes and tears
 * down the per-user play-time and receipt keepers. The query and verify calls first get a yid
 * through a device login to the user center when none is cached, then call the anti-addiction
 * server. On success they copy age, whitelist flag and status into the record and save it to the
 * local user table. startAntiAddiction builds fresh keepers from the record and app settings and
 * uses the server rules to decide whether limits apply; the keeper getters throw until it has run
 * and again after an account change.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.UserSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

public class UserDataManager {

    /**
     * Created lazily by getInstance and never replaced afterwards, so every caller shares the same
     * mUser and keepers.
     */
    private static UserDataManager instance;

    public static final String TAG = "[Yodo1AntiAddiction] [UserDataManager]";

    public static final String KEY_PLATFORM = "Android";

    /**
     * One week in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000. The 7L literal makes the
     * whole product long arithmetic.
     */
    public static final long PERIOD_CERTIFICATION_LOCAL_TIME = 7L * 24 * 60 * 60 * 1000;    //单位ms，一周

    /**
     * Never null: set to an empty record in the constructor and replaced with a new record, never
     * cleared, when the account changes.
     */
    private AntiUserData mUser;

    /**
     * Built in startAntiAddiction, then destroyed and set to null by reset. While it is null or
     * not alive, getPlayTimeKeeper throws.
     */
    private PlayTimeKeeper mPlayTimeKeeper;

    /**
     * Follows the same lifecycle as mPlayTimeKeeper and is guarded the same way by
     * getProductReceiptKeeper.
     */
    private ProductReceiptKeeper mProductReceiptKeeper;



    /**
     * Starts with a blank record, so getUserData returns a usable object even before reloadUser is
     * first called.
     */
    private UserDataManager() {
        mUser = new AntiUserData();
    }

    /**
     * The null check is not synchronized, unlike the getters below.
     */
    public static UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    /**
     * 角色进入游戏更新用户数据
     */
    public void reloadUser(String accountId) {
        // Empty by default. When no user center login applies, the record keeps an empty yid and
        // the certification calls fall back to a device login.
        String yid = "";
        String uid = "";
        // accountId must not be null, or equals throws NullPointerException. For a repeated
        // account the existing record and keepers are kept as they are.
        if (accountId.equals(mUser.getAccountId())) {
            //同一账号，保留原用户数据
            if (Yodo1OpsUserCenter.getInstance().getUserData() != null &&
                    Yodo1OpsUserCenter.getInstance().getUserData().isLogin()) {
                yid = Yodo1OpsUserCenter.getInstance().getUserData().getYid();
                uid = Yodo1OpsUserCenter.getInstance().getUserData().getUid();
            }

        } else {
            //账号变化，重新初始化用户数据
            if (Yodo1OpsUserCenter.getInstance().getUserData() != null &&
                    Yodo1OpsUserCenter.getInstance().getUserData().isLogin() &&
                    !Yodo1OpsUserCenter.getInstance().getUserData().getYid().equals(mUser.getYid())) {
                // The yid is copied only when it differs from the previous record's yid. If the
                // user center still reports the old yid, the new account starts with an empty yid
                // and will log in again on its first query.
                yid = Yodo1OpsUserCenter.getInstance().getUserData().getYid();
                uid = Yodo1OpsUserCenter.getInstance().getUserData().getUid();
            }
            // The new record starts with default player type and certification status, so
            // checkNeedAntiAddiction treats the account as limited until certification succeeds.
            mUser = new AntiUserData();
            mUser.setAccountId(accountId);
            mUser.setYid(yid);
            mUser.setUid(uid);
            //重置各变量
            reset();
        }
    }

    /**
     * Each keeper is destroyed before being dropped. The getters then throw until
     * startAntiAddiction builds new keepers.
     */
    private void reset() {
        if (mPlayTimeKeeper != null) {
            mPlayTimeKeeper.destory();
            mPlayTimeKeeper = null;
        }

        if (mProductReceiptKeeper != null) {
            mProductReceiptKeeper.destory();
            mProductReceiptKeeper = null;
        }
    }



    /**
     * 查询实名认证信息
     * 不用考虑后台是否开启防沉迷
     */
    public void queryCertificationInfo(final AntiNetCallback callback) {
        // Wraps the caller's callback so every outcome, including the -2 login failure below, is
        // logged before being passed on.
        AntiNetCallback _callback = new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                YLog.d(TAG + ", queryCertificationInfo, request server, code = " + code + ", response = " + msg);
                callback.onResult(code, msg);
            }
        };

        // Without a yid, a device login to the Drateno user center runs first to obtain one. The
        // query then continues only if that login succeeds.
        if (!TextUtils.isEmpty(mUser.getYid())) {
            requestCertificationInfo(_callback);

        } else {
            //走登录接口获取yid
            loginYodo1UserCenter(mUser.getAccountId(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String response) {
                    if (code == 200) {
                        // The login callback reports 200 only after a successful device login, so
                        // the user center's user data is assumed to be present here.
                        mUser.setYid(Yodo1OpsUserCenter.getInstance().getUserData().getYid());
                        mUser.setUid(Yodo1OpsUserCenter.getInstance().getUserData().getUid());

                        //防沉迷查询
                        requestCertificationInfo(_callback);

                    } else {
                        //登录yodo1平台出错
                        _callback.onResult(-2, "");
                    }
                }
            });
        }
    }



    /**
     * 提交实名认证信息，没有yid时先登录yodo1平台
     */
    public void verifyCertificationInfo(final String realname, final String idCard, final AntiNetCallback callback) {
        // Same login-first pattern as queryCertificationInfo, but the caller's callback is used
        // directly, without logging, and a failed login gives -2.
        if (!TextUtils.isEmpty(mUser.getYid())) {
            requestVerifyCertificationInfo(realname, idCard, callback);
        } else {
            //走登录接口获取yid
            loginYodo1UserCenter(mUser.getAccountId(), new AntiNetCallback() {
                @Override
                public void onResult(int code, String response) {
                    if (code == 200) {
                        mUser.setYid(Yodo1OpsUserCenter.getInstance().getUserData().getYid());
                        mUser.setUid(Yodo1OpsUserCenter.getInstance().getUserData().getUid());

                        //提交实名验证
                        requestVerifyCertificationInfo(realname, idCard, callback);
                    } else {
                        // -2 marks a failed user center login, separate from the -1 this method
                        // returns for a rejected verification.
                        callback.onResult(-2, "");
                    }
                }
            });
        }
    }



    /**
     * 请求后台查询实名信息，有实名信息时保存本地
     */
    private void requestCertificationInfo(final AntiNetCallback callback) {
        // Maps the server reply to callback codes: 200 means the record was updated and saved, -1
        // means the server has no real-name data, and -100 covers a failed request, an empty data
        // object or a parse error.
        Yodo1AntiAddictionNets.getInstance().queryCertificationInfo(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.optJSONObject("data");
                        // A missing or empty data object is treated as a server-side failure
                        // (-100), not as "not certified".
                        if (data != null && data.length() > 0) {
                            // optInt and optBoolean return 0 and false when a key is absent, so a
                            // reply without age or status passes the -1 check below as age 0,
                            // status 0.
                            int _age = data.optInt("age");
                            boolean _isWhiteList = data.optBoolean("hasInWhiteList");
                            int _status = data.optInt("status");

                            if (_status == -1 || _age == -1) {
                                //实名用户信息为空
                                callback.onResult(-1, "");
                            } else {
                                //有实名信息，更新用户数据
                                mUser.setAge(_age);
                                mUser.setInWhiteList(_isWhiteList);
                                mUser.setCertificationStatus(_status);
                                // The certification time is stamped with the local clock at the
                                // moment the reply arrives, not taken from the server.
                                mUser.setCertificationTime(System.currentTimeMillis());
                                mUser.setPlayerType(AntiUserData.PlayerType.Formal);

                                //有实名信息才保存本地
                                saveCertificationInfo();
                                callback.onResult(200, "");
                            }

                        } else {
                            //data内容为空
                            callback.onResult(-100, "");
                        }
                    } catch (Exception e) {
                        // Parse failures share the -100 code with request failures, so callers
                        // cannot tell the two apart.
                        callback.onResult(-100, ""); //json解析出错
                        YLog.e(TAG, e);
                    }
                } else {
                    //请求出错
                    callback.onResult(-100, "");

                }
            }
        });
    }



    /**
     * 请求yodo1后台验证当前实名验证信息
     */
    private void requestVerifyCertificationInfo(final String realname, final String idCard, final AntiNetCallback callback) {
        //走验证接口
        Yodo1AntiAddictionNets.getInstance().verifyCertificationInfo(idCard, realname,new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && data.length() > 0) {
                            int _age = data.optInt("age");
                            boolean _isWhiteList = data.optBoolean("hasInWhiteList");
                            int _status = data.optInt("status");
                            // The retry count is stored on the record before the status is
                            // checked, so it is updated even when verification is rejected.
                            int _retryTimes = data.optInt("retryTimes");

                            mUser.setRetryTimes(_retryTimes);

                            // Statuses 0 and 1 both count as success here. Any other value, such
                            // as -1 for bad submitted data, returns -1 without touching the rest
                            // of the record.
                            if (_status == 1 || _status == 0) {
                                //验证通过，更新用户数据
                                mUser.setAge(_age);
                                mUser.setInWhiteList(_isWhiteList);
                                mUser.setCertificationStatus(_status);
                                mUser.setCertificationTime(System.currentTimeMillis());
                                mUser.setPlayerType(AntiUserData.PlayerType.Formal);

                                //有实名信息才保存本地
                                saveCertificationInfo();
                                callback.onResult(200, "");

                            } else {
                                //0 待实名认证 1 已实名认证 -1 实名认证上传的信息有误
                                callback.onResult(-1, "");
                            }


                        } else {
                            //data内容为空
                            callback.onResult(-1, "");
                        }
                    } catch (Exception e) {
                        // Every failure path in this method, whether the request, an empty data
                        // object or parsing, collapses into -1.
                        callback.onResult(-1, "");   //json解析出错
                        YLog.e(TAG, e);
                    }
                } else {
                    //请求出错
                    callback.onResult(-1, "");
                }
            }
        });
    }



    /**
     * 创建计时器与支付者，判断是否需要防沉迷
     * 需要防沉迷且有yid时向服务器验证当前游戏时间
     */
    public boolean startAntiAddiction() {
        //log
        YLog.d(TAG + "startAntiAddiction" +
                ", accountId = " + mUser.getAccountId() +
                ", appkey = " + AppSettingManager.getInstance().getAppKey() +
                ", publishCode = " + AppSettingManager.getInstance().getPublishChannelCode() +
                ", playerType = " + mUser.getPlayerType().name() +
                ", yid = " + mUser.getYid());

        //创建计时器
        mPlayTimeKeeper = PlayTimeKeeper.create(
                mUser.getAccountId(),
                AppSettingManager.getInstance().getAppKey(),
                AppSettingManager.getInstance().getPublishChannelCode(),
                mUser.getPlayerType(),
                mUser.getCertificationStatus());

        //创建支付者
        mProductReceiptKeeper = ProductReceiptKeeper.create(
                mUser.getAccountId(),
                AppSettingManager.getInstance().getAppKey(),
                AppSettingManager.getInstance().getRegionCode(),
                AppSettingManager.getInstance().getPublishChannelCode(),
                mUser.getCertificationStatus()
        );

        //用户待实名认证或访客，开启计时器计时
        boolean hasLimit = checkNeedAntiAddiction();
        // hasLimit is false when the rules are missing or switched off, so the keepers are created
        // but no play time is checked.
        if (hasLimit) {
            // The server check needs a yid. Without one the limit still applies, but the played
            // time is not verified here.
            if (!TextUtils.isEmpty(mUser.getYid()))  {
                //验证当前游戏时间
                try {
                    getPlayTimeKeeper().verifyPlayedTimeToServer();
                } catch (KeeperNullPointerException kx) {
                    YLog.e(TAG + ", startAntiAddiction error, msg = " + kx.getMessage());
                }

            } else {
                YLog.w(TAG + ", startAntiAddiction yid is null, beacause user not-login Yodo1UserCenter");
            }
        }

        // Returns whether limits apply, which is not whether the server check succeeded.
        return hasLimit;
    }



    /**
     * Returns true only when the server rules switch is on and the user is not both a Formal
     * player and certified as adult.
     */
    private boolean checkNeedAntiAddiction() {
        boolean systemSwitch = false;
        try {
            // Missing rules are logged and leave the switch false, which turns anti-addiction off
            // for this user instead of failing.
            systemSwitch = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }

        if (systemSwitch) { //防沉迷规则开启状态下在判断
            // For example, a Formal player whose status is anything other than the adult constant
            // is still limited, as is any non-Formal player.
            return mUser.getPlayerType() != AntiUserData.PlayerType.Formal ||
                    mUser.getCertificationStatus() != AntiUserData.STATUS_CERTIFICATION_ADULT;
        } else {
            return systemSwitch;
        }
    }

    /**
     * Upserts the record into the local table, keyed by account id, app key and publish channel
     * code together.
     */
    private void saveCertificationInfo() {
        String accountId = mUser.getAccountId();
        String appKey = AppSettingManager.getInstance().getAppKey();
        String publishCode = AppSettingManager.getInstance().getPublishChannelCode();
        // A row for the same account under a different app key or channel counts as a new user and
        // is created separately.
        if (UserSQLFunction.queryUser(accountId, appKey, publishCode) != null) {
            UserSQLFunction.updateCertificationInfo(accountId, appKey, publishCode, mUser);
        } else {
            UserSQLFunction.createUser(accountId, appKey, publishCode, mUser);
        }
    }



    /**
     * 登录Yodo1平台账号
     */
    private void loginYodo1UserCenter(String accountId, final AntiNetCallback callback) {
        YLog.d(TAG + ", beacause yid = null, so login Yodo1UserCenter ...");
        // Device login using the game account id. The empty third argument is passed through
        // unchanged.
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(
                accountId,
                AppSettingManager.getInstance().getAppKey(),
                "",
                AppSettingManager.getInstance().getPublishChannelCode(),
                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d(TAG + ", login Yodo1UserCenter, callback : " + resultCode.toString() + ", msg = " + msg);
                        if (resultCode == ResultCode.Success) {
                            try {
                                JSONObject json = new JSONObject(msg);
                                // Success needs both ResultCode.Success and error_code 0 in the
                                // body. Because optInt defaults to 0, a body with no error_code
                                // also counts as success, while a body that is not JSON gives -1.
                                int errorCode = json.optInt("error_code");
                                if (errorCode == 0) {
                                    callback.onResult(200, "");
                                } else {
                                    callback.onResult(-1, "");
                                }
                            } catch (Exception e) {
                                callback.onResult(-1, "");
                                YLog.e(TAG, e);
                            }

                        } else {
                            callback.onResult(-1, "");
                        }
                    }
                });
    }



    /**
     * 获取用户
     */
    public synchronized AntiUserData getUserData() {
        // Returns the live record, not a copy, so changes made by callers show up in later saves.
        return mUser;
    }


    /**
     * Throws both before startAntiAddiction has run and after reset, so callers must catch
     * KeeperNullPointerException, as startAntiAddiction does.
     */
    public synchronized PlayTimeKeeper getPlayTimeKeeper() throws KeeperNullPointerException {
        if (mPlayTimeKeeper == null || !mPlayTimeKeeper.isAlive()) {
            throw new KeeperNullPointerException("Class : '" + getClass().getName() + "' getPlayTimeKeeper() is null or died, beacause user not-exist or has been reset");
        }
        return mPlayTimeKeeper;
    }


    /**
     * Same guard as getPlayTimeKeeper: a keeper that is null or no longer alive is reported by
     * throwing, never by returning null.
     */
    public synchronized ProductReceiptKeeper getProductReceiptKeeper() throws KeeperNullPointerException {
        if (mProductReceiptKeeper == null || !mProductReceiptKeeper.isAlive()) {
            throw new KeeperNullPointerException("Class : '" + getClass().getName() + "' getProductReceiptKeeper() is null or died, beacause user not-exist or has been reset");
        }
        return mProductReceiptKeeper;
    }
}
