/*
 * Bridges account, leaderboard, achievement, cloud-save and capture calls from Unity to the
 * user-center classes, and sends the results back to Unity as JSON strings through
 * UnityYodo1SDK.unitySendMessage. Login, account change and logout store the Unity target object
 * and method in shared static fields. The listener registered at construction reads those fields
 * when the user center reports an event, so each event goes to whichever target was stored most
 * recently. Achievement-step and cloud-load requests instead capture their target for that call
 * only.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.local.Yodo1UserCenterLocal;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1UserAccount implements Yodo1UserAccountInterface {

    /**
     * Created lazily on the first getInstance call; the constructor is public, so other instances
     * can also be made.
     */
    private static UnityYodo1UserAccount instance = null;

    /**
     * Unity object that receives account events. It stays null until login, changeAccount or
     * logout stores a value. All instances share it, because the listener reads it rather than a
     * per-call value.
     */
    private static String gameObjcetName = null;

    private static String callbackName = null;

    /**
     * Cached once per construction from UnityYodo1SDK.getActivity(). If it is null at that moment,
     * the login and account calls pass null, and the guarded calls do nothing until another
     * instance is constructed.
     */
    private static Activity activity = null;

    /**
     * Each construction re-reads the activity and registers the listener again.
     */
    public UnityYodo1UserAccount() {
        activity = UnityYodo1SDK.getActivity();
        init();
    }


    public static UnityYodo1UserAccount getInstance() {
        if (instance == null) {
            instance = new UnityYodo1UserAccount();
        }
        return instance;
    }

    @Override
    public void login(int loginType, String extra, String gameObjcet, String callback) {
        YLog.d("UnityYodo1UserAccount", "login ...v:" + loginType + " e:" + extra + " o:" + gameObjcet + " c:" + callback);

        // The target must be stored before the login request, since the listener sends its reply
        // to these static fields.
        gameObjcetName = gameObjcet;
        callbackName = callback;

        LoginType _loginType;

        // Only 1 selects device login; every other value, 2 included, selects channel login.
        if (loginType == 1) {
            _loginType = LoginType.Device;
        } else {
            _loginType = LoginType.Channel;
        }
        Yodo1UserCenter.login(activity, _loginType, extra);
    }

    @Override
    public void changeAccount(int loginType, String extra, String gameObjcet, String callback) {
        YLog.d("UnityYodo1UserAccount", "changeAccount ...l:" + loginType + " e:" + extra + " g:" + gameObjcet + " c:" + callback);
        gameObjcetName = gameObjcet;
        callbackName = callback;
        LoginType _loginType;

        // Unlike login, this also maps 2 to Google. For example, 2 gives Google here but Channel
        // in login; 0 or 3 gives Channel in both.
        switch (loginType) {
            case 1:
                _loginType = LoginType.Device;
                break;
            case 2:
                _loginType = LoginType.Google;
                break;
            default:
                _loginType = LoginType.Channel;
        }
        Yodo1UserCenter.changeAccount(activity, _loginType, extra);
    }

    @Override
    public void logout(String gameObjcet, String callback) {
        YLog.d("UnityYodo1UserAccount", "logout ...g:" + gameObjcet + " c:" + callback);
        gameObjcetName = gameObjcet;
        callbackName = callback;
        // With no cached activity nothing is requested and no callback arrives, but the target
        // above has already been replaced.
        if (activity != null) {
            Yodo1UserCenter.logout(activity);
        }
    }

    @Override
    public void sumbitUser(String jsonData) {
        YLog.d("UnityYodo1UserAccount", "sumbitUser， json : " + jsonData);
        // Builds the user from the JSON text and submits it only when an activity is cached.
        User user = User.getEntry(jsonData);
        if (activity != null) {
            Yodo1UserCenter.sumbitUser(activity, user);
        }
    }

    @Override
    public boolean isLogin() {
        boolean bRet = false;

        YLog.d("UnityYodo1UserAccount", "isLogin ...");

        if (activity != null) {
            // Returns false when no activity is cached, whatever the user center's state.
            bRet = Yodo1UserCenter.isLogin();
        }
        return bRet;
    }


    @Override
    public void login(String gameObjcetName, String callbackName) {
        YLog.d("UnityYodo1UserAccount", "login ...g:" + gameObjcetName + " c:" + callbackName);
        // The parameters shadow the static fields, so assigning through this writes the shared
        // statics that the listener reads.
        this.gameObjcetName = gameObjcetName;
        this.callbackName = callbackName;

        Yodo1UserCenter.login(activity);
    }

    @Override
    public void changeAccount(String gameObjcetName, String callbackName) {
        YLog.d("UnityYodo1UserAccount", "changeAccount ...g:" + gameObjcetName + " c:" + callbackName);
        this.gameObjcetName = gameObjcetName;
        this.callbackName = callbackName;

        Yodo1UserCenter.changeAccount(activity);
    }

    @Override
    public void leaderboardsOpen() {
        YLog.d("UnityYodo1UserAccount", "leaderboardsOpen ...");
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.openLeaderboards(UnityYodo1SDK.getActivity());
        }
    }

    @Override
    public void updateScore(String scoreId, long score) {
        YLog.d("UnityYodo1UserAccount", "updateScore ...scoreId:" + scoreId);

        // Scores of zero or below are dropped without any message, as are calls with a null id or
        // no activity.
        if (scoreId != null && UnityYodo1SDK.getActivity() != null && score > 0) {
            Yodo1UserCenterLocal.updateScore(UnityYodo1SDK.getActivity(), scoreId, score);
        }
    }

    @Override
    public void achievementsOpen() {
        YLog.d("UnityYodo1UserAccount", "achievementsOpen ...");
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.achievementsOpen(UnityYodo1SDK.getActivity());
        }
    }

    @Override
    public void achievementsUnlock(String achievementStr) {
        YLog.d("UnityYodo1UserAccount", "achievementsOpen , str = " + achievementStr);
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.achievementsUnlock(UnityYodo1SDK.getActivity(), achievementStr);
        }
    }

    @Override
    public void achievementsUnlock(String achievementStr, int step) {
        YLog.d("UnityYodo1UserAccount", "achievementsUnlock ...achievementStr:" + achievementStr);
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.achievementsUnlock(UnityYodo1SDK.getActivity(), achievementStr, step);
        }
    }

    @Override
    public void getAchievementSteps(final String gameObjcetName, final String callbackName) {
        YLog.d("UnityYodo1UserAccount", "getAchievementSteps ...gameObjcetName:" + gameObjcetName);
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.getAchievementSteps(UnityYodo1SDK.getActivity(), new Yodo1ResultCallback() {
                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(resultCode, msg));
                }
            });
        }
    }

    @Override
    public void saveToCloud(String saveName, String saveValue) {
        YLog.d("UnityYodo1UserAccount", "saveToCloud ...");
        // Saving requires a channel login, as reported by isConnected; otherwise the value is
        // dropped silently.
        if (isConnected() && UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.saveToCloud(UnityYodo1SDK.getActivity(), saveName, saveValue);
        }
    }

    @Override
    public void loadToCloud(final String name, final String gameObjcetName, final String callbackName) {
        YLog.d("UnityYodo1UserAccount", "loadToCloud ...");
        if (isConnected() && UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.loadToCloud(UnityYodo1SDK.getActivity(), name, new Yodo1ResultCallback() {
                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    if (ResultCode.Success == resultCode) {
                        UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(1, msg, name));
                    } else {
                        UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(2, "", name));
                    }
                }
            });
        } else {
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(2, "", name));
        }
    }

    @Override
    public void showRecordVideo() {
        YLog.d("UnityYodo1UserAccount", "showRecordVideo ...");

        if (UnityYodo1SDK.getActivity() != null) {
            // The login type is fixed to Google for recording, whatever login type was used.
            Yodo1UserCenterLocal.showRecordVideo(UnityYodo1SDK.getActivity(), LoginType.Google);
        }
    }

    @Override
    public boolean isCaptureSupported() {
        YLog.d("UnityYodo1UserAccount", "isCaptureSupported ...");

        if (UnityYodo1SDK.getActivity() != null) {
            return Yodo1UserCenterLocal.isCaptureSupported(UnityYodo1SDK.getActivity(), LoginType.Google);
        }

        return false;
    }

    /**
     * Registers the single account listener that turns user-center events into Unity messages for
     * the stored target.
     */
    private void init() {
        Yodo1UserCenter.setListener(new Yodo1AccountListener() {

            @Override
            public void onLogin(LoginType loginType, Yodo1ResultCallback.ResultCode resultCode, int code) {
                if (resultCode == Yodo1ResultCallback.ResultCode.Success) {
                    // On success, the current user is attached and the error is 0. On failure, the
                    // reported code is sent and no user data is included.
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(UnityFlag.FLAG_LOGIN, resultCode.value(), 0, Yodo1UserCenter.getUser()));
                } else {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(UnityFlag.FLAG_LOGIN, resultCode.value(), code, null));
                }
            }

            @Override
            public void onSwitchAccount(LoginType loginType, Yodo1ResultCallback.ResultCode resultCode, int code) {
                if (resultCode == Yodo1ResultCallback.ResultCode.Success) {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(UnityFlag.FLAG_CHANGE_ACCOUNT, resultCode.value(), 0, Yodo1UserCenter.getUser()));
                } else {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(UnityFlag.FLAG_CHANGE_ACCOUNT, resultCode.value(), code, null));
                }
            }

            @Override
            public void onLogout(Yodo1ResultCallback.ResultCode resultCode, int code) {
                // Logout and registration results are always sent without user data, whatever the
                // result code.
                UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(UnityFlag.FLAG_LOGOUT, resultCode.value(), code, null));
            }

            @Override
            public void onRegist(Yodo1ResultCallback.ResultCode resultCode, int code) {
                UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(UnityFlag.FLAG_CHANGE_REGIST, resultCode.value(), code, null));
            }

        });
    }

    /**
     * Treats a login through the channel as being connected. It is false when there is no
     * activity.
     */
    private static boolean isConnected() {
        boolean bRet = false;
        if (UnityYodo1SDK.getActivity() != null) {
            bRet = Yodo1UserCenterLocal.isLoginByChannel(UnityYodo1SDK.getActivity());
        }

        YLog.d("Yodo1SDK,isConnected:" + bRet);
        return bRet;
    }

    /**
     * Builds the account-event message: the flag as resulType, the error as error_code, and the
     * user fields under data when a user is given. Returns an empty string if JSON building fails.
     */
    private static String convertResultToJsonString(int flag, int status, int error, User user) {
        String ret = "";
        try {
            JSONObject obj = new JSONObject();

            if (user != null) {
                JSONObject data = new JSONObject();
                data.put("playerId", user.getPlayerId());
                data.put("userId", user.getOpsUid());
                data.put("nickName", user.getNickName());
                data.put("level", user.getLevel());
                data.put("age", user.getAge());
                data.put("gender", user.getGender());
                data.put("gameServerId", user.getGameServerId());
                data.put("thirdpartyChannel", user.getThirdpartyChannel());
                obj.put("data", data);
            }

            obj.put("resulType", flag);
            obj.put("error_code", error);
            // A status of 0 falls back to the error as code. For example, status 0 with error 5
            // gives code 5, error_code 5, while status 1 with error 0 gives code 1, error_code 0.
            if (status == 0) {
                obj.put("code", error);
            } else {
                obj.put("code", status);
            }
            ret = obj.toString();
        } catch (JSONException e) {
            YLog.d("convertResultToJsonString", e);
        }
        return ret;
    }

    /**
     * Builds a result-code message with msg under data. Catching every Exception also returns an
     * empty string when resultCode is null.
     */
    private static String convertResultToJsonString(Yodo1ResultCallback.ResultCode resultCode, String msg) {
        String ret = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", resultCode.value());
            obj.put("data", msg);
            ret = obj.toString();
        } catch (Exception e) {
            YLog.d("convertResultToJsonString", e);
        }

        return ret;
    }

    /**
     * Builds the cloud-load message with the status as code, together with the loaded value and
     * save name, so the receiver can match the reply to its request.
     */
    private static String convertCloudResultToJsonString(int status, String msg, String saveName) {
        String ret = "";
        try {
            JSONObject json = new JSONObject();
            // resulType 6001 云存储回调
            json.put("resulType", UnityFlag.FLAG_CLOUD);
            json.put("code", status);
            json.put("saveValue", msg);
            json.put("saveName", saveName);
            ret = json.toString();
        } catch (JSONException e) {
            YLog.d("convertCloudResultToJsonString", e);
        }
        return ret;

    }

}
