/*
 * Contract with the same methods as the static Yodo1UserCenter facade. Only isLogin and
 * isCaptureSupported return values. The rest are void, and several of them take a game-object name
 * and a callback name.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1UserAccountInterface {

    void login(int loginType, String extra, String gameObjcet, String callback);

    void login(String gameObjcetName, String callbackName);

    void changeAccount(int loginType, String extra, String gameObjcet, String callback);

    void changeAccount(String gameObjcetName, String callbackName);

    void logout(String gameObjcetname,String callbackname);

    void sumbitUser(String user);

    boolean isLogin();

    void leaderboardsOpen();

    /**
     * score is a long, matching Yodo1UserCenter.updateScore.
     */
    void updateScore(String leaderboardId, long score);

    void achievementsOpen();

    void achievementsUnlock(String achievementId);

    void achievementsUnlock(String achievementId, int numberOfSteps);

    void getAchievementSteps(String gameObjcetname,String callbackname);

    void saveToCloud(String key, String record);

    void loadToCloud(String key ,String gameObjcetname, String callbackname);

    void showRecordVideo();

    boolean isCaptureSupported();
}
