/*
 * Static facade over Yodo1BridgeUtils.account(), looked up again on every call. It covers login,
 * account switching, logout, leaderboards, achievements, cloud records and screen recording. Each
 * method passes its arguments through unchanged. Only isLogin and isCaptureSupported return
 * values, and both return the account object's answer as it is.
 */
package com.drateno.bridge.api;

public class Yodo1UserCenter {

    /**
     * This login overload adds an int login type and an extra string ahead of the game-object and
     * callback names. The two-argument form carries only those names. changeAccount has the same
     * two shapes.
     */
    public static void login(int loginType, String extra, String gameObjcet, String callback){
        Yodo1BridgeUtils.account().login(loginType, extra, gameObjcet, callback);
    }

    public static void login(String gameObjcetName, String callbackName){
        Yodo1BridgeUtils.account().login(gameObjcetName, callbackName);
    }

    public static void changeAccount(int loginType, String extra, String gameObjcet, String callback){
        Yodo1BridgeUtils.account().changeAccount(loginType, extra, gameObjcet,callback);
    }

    public static void changeAccount(String gameObjcetName, String callbackName){
        Yodo1BridgeUtils.account().changeAccount(gameObjcetName,callbackName);
    }

    public static void logout(String gameObjcetname,String callbackname){
        Yodo1BridgeUtils.account().logout(gameObjcetname,callbackname);
    }

    public static void sumbitUser(String user){
        Yodo1BridgeUtils.account().sumbitUser(user);
    }

    public static boolean isLogin(){
        return Yodo1BridgeUtils.account().isLogin();
    }

    public static void leaderboardsOpen(){
        Yodo1BridgeUtils.account().leaderboardsOpen();
    }

    /**
     * The score is a long, so values beyond int range pass through without narrowing.
     */
    public static void updateScore(String leaderboardId, long score){
        Yodo1BridgeUtils.account().updateScore(leaderboardId,score);
    }

    public static void achievementsOpen(){
        Yodo1BridgeUtils.account().achievementsOpen();
    }

    public static void achievementsUnlock(String achievementId){
        Yodo1BridgeUtils.account().achievementsUnlock(achievementId);
    }

    /**
     * This achievementsUnlock form adds a step count, while the one-argument form sends only the
     * id.
     */
    public static void achievementsUnlock(String achievementId, int numberOfSteps){
        Yodo1BridgeUtils.account().achievementsUnlock(achievementId, numberOfSteps);
    }

    public static void getAchievementSteps(String gameObjcetName, String callbackName){
        Yodo1BridgeUtils.account().getAchievementSteps(gameObjcetName, callbackName);
    }

    /**
     * saveToCloud takes no callback, while loadToCloud below takes the same kind of key plus a
     * game-object name and a callback name.
     */
    public  static void saveToCloud(String key,String record){
        Yodo1BridgeUtils.account().saveToCloud(key, record);
    }

    public  static void loadToCloud(String key,String gameObjcetname, String callbackname){
        Yodo1BridgeUtils.account().loadToCloud(key,gameObjcetname,callbackname);
    }

    /**
     *
     * 显示录屏
     *
     * */
    public  static void showRecordVideo(){
        Yodo1BridgeUtils.account().showRecordVideo();
    }

    /**
     *
     * 判断设备是否支持录屏
     *
     * @returns {boolean}
     */
    public  static boolean isCaptureSupported(){
        return Yodo1BridgeUtils.account().isCaptureSupported();
    }
}
