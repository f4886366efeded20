/*
 * Reports a player's online and offline transitions to the anti-addiction server through a lazily
 * created singleton. online() first re-sends one locally stored Offline record, then sends an
 * Online behaviour and keeps the sessionId the server returns. offline() sends an Offline
 * behaviour carrying that sessionId and, on failure, saves it to the local table so a later
 * online() can re-send it. A static isRequesting flag makes overlapping calls answer -1 at once.
 * When the rules' master switch is off or the rules cannot be read, both calls report 200 without
 * contacting the server.
 */
package com.drateno.anti.helper;

import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.CNUserBehaviourSQLFunction;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import java.util.List;

import org.json.JSONObject;

public class CNAntiAddictionHelper {
    private static final String TAG = "[Yodo1AntiAddiction] [CNAntiAddictionHelper] ";

    private static CNAntiAddictionHelper instance;
    /**
     * Static busy flag. It is set just before a network chain starts and cleared in that chain's
     * result callbacks; while it is true, online and offline answer -1 immediately.
     */
    private static boolean isRequesting = false;

    private CNAntiAddictionHelper(){}

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static CNAntiAddictionHelper getInstance(){
        if(instance == null){
            instance = new CNAntiAddictionHelper();
        }
        return instance;
    }

    public void verifyAuthentication(){

    }

    public void queryAuthentication(){

    }

    /**
     * 进入游戏，上线状态提交
     */
    public void online(final AntiNetCallback callback){

        // Callback codes: -1 when busy or no player is logged in; 200 when the switch is off, the
        // player is already online or the report succeeded; otherwise the server or make-up step's
        // code with a Chinese failure message.
        YLog.i(TAG + ", call online. ");
        // Starts as false, so missing rules fall into the switch-off branch and the call counts as
        // success.
        boolean systemSwitch = false;

        if (isRequesting) {
            YLog.w(TAG + ", StatusReport is Requesting.onlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }

        try {
            systemSwitch = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }

        //如果方案的总开关关闭的话，那就不去限制上线报告
        if (!systemSwitch) {

            YLog.i(TAG + "online, anti switchStatus = false, return");

            //直接callback
            callback.onResult(200, "");
            return;

        }

        // An online player already holds a session, so a second Online report is skipped and
        // treated as success.
        if (UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.i(TAG +", call online, player is online, not-repeated");//isOnline 当前用户在线（在玩游戏），否则当前用户不在线（没有玩游戏）
            callback.onResult(200,"");
            return;
        }

        if (UserDataManager.getInstance().getUserData() != null
                && !TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {

            // 先清空本地的sessionid
           UserDataManager.getInstance().getUserData().setSessionId("");
            // The sessionId was just cleared, so the Online behaviour always carries an empty
            // sessionId and the server's reply supplies the new one.
            final CNUserBehaviour behaviour = new CNUserBehaviour();
            behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Online);//上线
            behaviour.setDeviceId(AppSettingManager.getInstance().getDeviceId());
            behaviour.setHappenTimestamp(TimeClock.getNowTime());
            behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
            behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
            behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
            behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
            behaviour.setGameVersion(AppSettingManager.getInstance().getGameVersion());
            behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());

            // Set only after every early return, so the flag is never left true on a path that
            // starts no request.
            isRequesting = true;

            // The stored Offline record must be accepted first. If that fails, the Online report
            // is not sent and the failure code goes to the caller.
            reportBeforeOfflineBehaviour(behaviour.getUid(), behaviour.getYid(), new AntiNetCallback() {
                @Override
                public void onResult(int codeBefore, String responseBefore) {

                    if (codeBefore == 200) {

                        CNAntiAddictionHelper.this.reportUserBehaviour(behaviour, new AntiNetCallback() {
                            @Override
                            public void onResult(int code, String response) {

                                YLog.d(TAG +"user online, reportBehaviour code = " + code + ", resp = " + response);
                                isRequesting = false;

                                if (code == 200) {
                                    // 这里需要解析SessionID，如果取到了就设置成功，没取到就设置失败
                                    try {
                                        // For example, {"data":{"sessionId":"abc"}} stores "abc"
                                        // and marks the player online. Without a data object, or
                                        // with an unparseable body, the player stays offline, but
                                        // the callback still gets 200 with an account-error
                                        // message. A data object lacking sessionId marks the
                                        // player online with an empty sessionId.
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject data = jsonObject.optJSONObject("data");

                                        if (data != null) {
                                            String sessionId = data.optString("sessionId");
                                           UserDataManager.getInstance().getUserData().setSessionId(sessionId);
                                            UserDataManager.getInstance().getUserData().setOnlineStatus(true);
                                            YLog.d(TAG +", user online, reportBehaviour successful, sessionId = " +UserDataManager.getInstance().getUserData().getSessionId());
                                            callback.onResult(code, "");
                                        }else{
                                            callback.onResult(code, "上线请求失败，账户异常");
                                            YLog.d(TAG +", user online, reportBehaviour error, sessionId = null");
                                        }

                                    } catch (Exception e) {
                                        YLog.e(TAG, e);
                                        callback.onResult(code, "上线请求失败，账户异常");
                                    }

                                } else {
                                    // A non-200 code from the server is passed through unchanged,
                                    // with a network-error message.
                                    callback.onResult(code, "上线请求失败，请检查网络情况");
                                }
                            }
                        });

                    } else {
                        isRequesting = false;
                        YLog.e(TAG + "online, reportBeforeOfflineBehaviour is error, code = " + codeBefore + ", resp = " + responseBefore);
                        callback.onResult(codeBefore, "上线请求失败，请检查网络情况");
                    }

                }
            });

        }else{
            // No user data or an empty yid means no player is logged in, so nothing is sent.
            YLog.w(TAG +", call online, yid is null, player not login");
            callback.onResult(-1,"");
        }
    }

    /**
     * 角色下线
     */
    public void offline(final AntiNetCallback callback){

        YLog.i(TAG + ", call offline, Player status: isOnline: " +UserDataManager.getInstance().getUserData().isOnline());

        // Callback codes: -1 when busy, -2 when the session has no id, 200 on success or when
        // there is nothing to report, otherwise the network code.
        boolean systemSwitch = false;
        //如果正在请求中，则忽略
        if (isRequesting) {
            YLog.w(TAG + ", StatusReport is Requesting.offlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }

        try {
            systemSwitch = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e(TAG, ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }

        //如果方案的总开关关闭的话，那就不去限制下线报告
        if (!systemSwitch) {

            YLog.i(TAG + "offline, anti switchStatus = false, return");

            //直接callback
            callback.onResult(200, "");
            return;

        }

        // An offline player has nothing to report, so repeated offline calls succeed without a
        // request.
        if (!UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.i(TAG +", call online, player is offline, not-repeated");//isOnline 当前用户在线（在玩游戏），否则当前用户不在线（没有玩游戏）
            callback.onResult(200,"");
            return;
        }

        // The server pairs Offline with the earlier Online through the sessionId, so without one
        // the report is not attempted.
        if(TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getSessionId())){
            YLog.w(TAG +", call offline, failed, sessionid is null ");
            callback.onResult(-2,"sessionId为空");
            return;
        }

        isRequesting = true;

        final CNUserBehaviour behaviour = new CNUserBehaviour();
        behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Offline);//下线
        behaviour.setDeviceId(AppSettingManager.getInstance().getDeviceId());
        behaviour.setHappenTimestamp(TimeClock.getNowTime());
        // Carries the sessionId returned by the Online report.
        behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
        behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
        behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
        behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
        behaviour.setGameVersion(AppSettingManager.getInstance().getGameVersion());
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());
        reportUserBehaviour(behaviour, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {

                isRequesting = false;
                YLog.d(TAG + "user offline, reportBehaviour code = " + code + ", resp = " + response);

                if(code == 200){
                     // Clearing both the status and the sessionId lets the next online() pass its
                     // already-online check and obtain a fresh session.
                     UserDataManager.getInstance().getUserData().setOnlineStatus(false);
                     UserDataManager.getInstance().getUserData().setSessionId("");
                    callback.onResult(code,"");
                }else{
                    // The player stays marked online, and the behaviour is stored so
                    // reportBeforeOfflineBehaviour can re-send it on a later online() that gets
                    // past its checks.
                    CNUserBehaviourSQLFunction.createCNUserBehavior(behaviour);
                    callback.onResult(code, "下线请求失败，请检查网络情况");
                }
            }
        });

    }

    /////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////    private method     ////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 对未下线的上线记录进行补充下线
     */
    private void reportBeforeOfflineBehaviour(String uid, String yid, final AntiNetCallback callback) {

        // Records are looked up by uid and yid. Only the first is re-sent per call, so three
        // stored records need three online() calls whose re-send succeeds to drain them.
        List<CNUserBehaviour> list = CNUserBehaviourSQLFunction.queryCNUserBehaviorList(uid, yid);

        if (list != null && list.size() > 0) {

            //一次只补一条
            if (list.size() > 1) {
                YLog.w(TAG + "reportBeforeOfflineBehaviour, make up behavior warning, list.size() > 1");
            }

            final CNUserBehaviour behaviour = list.get(0);

            // A stored record without a sessionId cannot be paired on the server. It is dropped,
            // and 200 is returned so the new Online report still goes ahead.
            if (TextUtils.isEmpty(behaviour.getSessionId())) {
                YLog.e(TAG + "reportBeforeOfflineBehaviour, make up behavior error, sessionId is null");
                //sessionId为空，那就直接删了，这一条无效
                CNUserBehaviourSQLFunction.removeCNUserBehavior(behaviour.getSessionId());
                callback.onResult(200, "");
                return;
            }

            YLog.d(TAG +"user online,  call reportBeforeOfflineBehaviour");
            reportUserBehaviour(behaviour, new AntiNetCallback() {
                @Override
                public void onResult(int code, String response) {

                    YLog.d(TAG + "user online, reportBeforeOfflineBehaviour, code = " + code + ", response = " + response);
                    // The stored record is removed here after a successful re-send.
                    if (code == 200) {
                        // The record is removed by its sessionId only after the server accepts it,
                        // so a failed re-send keeps it for the next attempt.
                        CNUserBehaviourSQLFunction.removeCNUserBehavior(behaviour.getSessionId());
                        callback.onResult(200, "");
                    } else {
                        YLog.e(TAG + "reportBeforeOfflineBehaviour, report make up behavior error");
                        // The failure code reaches online(), which then clears its busy flag and
                        // skips the Online report.
                        callback.onResult(code, "请求失败，请检查网络情况");
                    }

                }
            });

        } else {
            // With nothing stored, it answers 200 at once so online() continues straight to its
            // own report.
            callback.onResult(200, "");
        }
    }

    private void reportUserBehaviour(CNUserBehaviour behaviour, AntiNetCallback callback) {

        // Both the fresh and the re-sent behaviours pass this login check, so neither is sent
        // without a logged-in player's yid.
        if (UserDataManager.getInstance().getUserData() == null || TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            callback.onResult(-1, "请先登录并获取实名信息后重试");
            return;
        }

        // Overwrites the SDK version, so a record stored earlier is re-sent with the current SDK
        // version rather than the one it was saved with.
        behaviour.setSdkVersion(AppSettingManager.getInstance().getSdkVersion());

        Yodo1AntiAddictionNets.getInstance().reportCNUserBehavior(behaviour,callback);
    }

}
