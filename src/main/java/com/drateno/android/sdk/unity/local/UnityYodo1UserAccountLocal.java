/*
 * Bridges Unity calls for leaderboards, scores, achievements, cloud saves and video capture to
 * Yodo1UserCenterLocal, and each call is skipped when UnityYodo1SDK has no Activity. Calls that
 * return data take a Unity game object name and method name. They answer through
 * UnityYodo1SDK.unitySendMessage with a JSON string built by one of two private helpers. Cloud
 * save and cloud load also require isConnected, which asks Yodo1UserCenterLocal whether the user
 * is logged in through the channel.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Activity;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.local.Yodo1UserCenterLocal;
import com.drateno.android.sdk.unity.UnityFlag;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1UserAccountLocal {

    private static UnityYodo1UserAccountLocal instance = null;

    /**
     * These status codes are written to the code field of the cloud-load JSON: 1 when the load
     * succeeded, and 2 for every failure, including no login or no Activity.
     */
    private final static int CONNECT_SUCCESS = 1;
    private final static int CONNECT_FAIL = 2;

    public UnityYodo1UserAccountLocal() {
    }

    /**
     * 打开排行榜界面
     */
    public static void leaderboardsOpen() {
        YLog.i("Yodo1SDK, Unity call Android --- leaderboardsOpen ...");
        if (UnityYodo1SDK.getActivity() != null)
            Yodo1UserCenterLocal.openLeaderboards(UnityYodo1SDK.getActivity());
    }


    /**
     * 提交单机游戏得分
     */
    public static void updateScore(String score_id, long score) {
        YLog.i("Yodo1SDK, Unity call Android --- updateScore ...");
        // A null id or a score of zero or below is dropped without notice; for example,
        // updateScore with score 0 does nothing.
        if (score_id != null && UnityYodo1SDK.getActivity() != null && score > 0)
            Yodo1UserCenterLocal.updateScore(UnityYodo1SDK.getActivity(), score_id, score);
    }

    /**
     * 打开成就界面
     */
    public static void achievementsOpen() {
        YLog.i("Yodo1SDK, Unity call Android --- achievementsOpen ...");
        if (UnityYodo1SDK.getActivity() != null)
            Yodo1UserCenterLocal.achievementsOpen(UnityYodo1SDK.getActivity());
    }


    /**
     * 解锁成就
     *
     * @param achievementStr 解锁成就提交时需要用到的key
     */
    public static void achievementsUnlock(String achievementStr) {
        YLog.i("Yodo1SDK, Unity call Android --- achievementsOpen , str = " + achievementStr);
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.achievementsUnlock(UnityYodo1SDK.getActivity(), achievementStr);
        }

    }

    /**
     * 解锁成就 让成就累加到step步
     *
     * @param achievementStr 解锁成就提交时需要用到的key
     * @param step           解锁到step
     */
    public static void achievementsUnlock(String achievementStr, int step) {
        YLog.i("Yodo1SDK, Unity call Android --- achievementsUnlock ...");
        if (UnityYodo1SDK.getActivity() != null) {
            Yodo1UserCenterLocal.achievementsUnlock(UnityYodo1SDK.getActivity(), achievementStr, step);
        }
    }


    /**
     * 获取成就步数
     *
     * @param gameObjcetName unity gameObjcet 名字
     * @param callbackName   unity gameObjcet 回调方法名字
     */

    public static void getAchievementSteps(final String gameObjcetName, final String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android --- getAchievementSteps ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        if (activity != null) {
            Yodo1UserCenterLocal.getAchievementSteps(activity, new Yodo1ResultCallback() {
                @Override
                public void onResult(Yodo1ResultCallback.ResultCode resultCode, String result) {
                        // Every result code is forwarded, success or not, wrapped as a JSON object
                        // with code and data.
                        UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertResultToJsonString(resultCode, result));
                }
            });
        }
    }

    /**
     * Builds an object with code from resultCode.value() and data from result. Any exception,
     * including a NullPointerException from a null resultCode, is swallowed and the empty string
     * is returned, so Unity may receive an empty message.
     */
    private static String convertResultToJsonString(Yodo1ResultCallback.ResultCode resultCode, String result) {
        String resultString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", resultCode.value());
            jsonObject.put("data",result);
            resultString = jsonObject.toString();
        } catch (Exception e) {
        }
        return resultString;
    }



    /**
     * Tags the message with UnityFlag.FLAG_CLOUD under the key resulType, next to code, saveValue
     * and saveName. On a JSONException the empty string is returned.
     */
    private static String convertCloudResultToJsonString(int status, String content, String saveName) {
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("resulType", UnityFlag.FLAG_CLOUD);
            json.put("code", status);
            json.put("saveValue", content);
            json.put("saveName", saveName);
            jsonStr = json.toString();
        } catch (JSONException e) {
        }
        return jsonStr;
    }

    /**
     * Returns false when there is no Activity; otherwise it returns the channel login state.
     */
    public static boolean isConnected(){
        Activity activity = UnityYodo1SDK.getActivity();
        boolean bRet = false;
        if (activity != null)
            bRet = Yodo1UserCenterLocal.isLoginByChannel(UnityYodo1SDK.getActivity());
        return bRet;
    }

    public static void saveToCloud(String saveName, String saveValue){
        YLog.i("Yodo1SDK, Unity call Android --- saveToCloud ...");
        // Without a channel login the save is dropped, and nothing reports back because this
        // method takes no callback.
        if (isConnected() && UnityYodo1SDK.getActivity() != null){
            Activity activity = UnityYodo1SDK.getActivity();
            Yodo1UserCenterLocal.saveToCloud(activity, saveName, saveValue);
        }

    }

    public static void loadToCloud(final String name, final String gameObjcetName, final String callbackName){
        YLog.i("Yodo1SDK, Unity call Android --- loadToCloud ...");
        // The failure is reported at once with CONNECT_FAIL, an empty saveValue and the requested
        // name, so Unity gets an answer on this path too.
        if (!isConnected() || UnityYodo1SDK.getActivity() == null){
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(CONNECT_FAIL, "", name));
            return;
        }

        Activity activity = UnityYodo1SDK.getActivity();
        Yodo1UserCenterLocal.loadToCloud(activity, name, new Yodo1ResultCallback(){

            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultCode, String result) {
                // Only Success carries the loaded content. Any other code reports CONNECT_FAIL
                // with an empty value; for example, a failed load of "slot1" sends code 2,
                // saveValue "" and saveName "slot1".
                if (Yodo1ResultCallback.ResultCode.Success == resultCode) {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(CONNECT_SUCCESS, result, name));
                } else {
                    UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertCloudResultToJsonString(CONNECT_FAIL, "", name));
                }
            }

        });

    }


    /**
     * 视频录制
     */
    public static void showRecordVideo() {
        YLog.i("Yodo1SDK, Unity call Android --- showRecordVideo ...");
        // The login type passed here is fixed to LoginType.Google.
        if (UnityYodo1SDK.getActivity() != null)
            Yodo1UserCenterLocal.showRecordVideo(UnityYodo1SDK.getActivity(), LoginType.Google);
    }


    /**
     * 手机系统是否支持直播
     *
     * @return 支持则返回true
     */
    public static boolean isCaptureSupported() {
        YLog.i("Yodo1SDK, Unity call Android --- isCaptureSupported ...");
        // Defaults to false when there is no Activity.
        boolean isCaptureSupported = false;
        if (UnityYodo1SDK.getActivity() != null)
            isCaptureSupported = Yodo1UserCenterLocal.isCaptureSupported(UnityYodo1SDK.getActivity(), LoginType.Google);
        return isCaptureSupported;
    }

}
