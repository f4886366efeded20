/*
 * Every method is empty or returns false. Login, account switch, logout, leaderboards,
 * achievements, cloud save and video recording do nothing. None of the game object and callback
 * pairs passed in is ever called, so a caller waiting on one gets no answer.
 */
package com.drateno.android.sdk.helper;

import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;

/**
 * Fallback of the bridge when its Yodo1UserAccountInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleAccount implements Yodo1UserAccountInterface {

    @Override
    public void login(int loginType, String extra, String gameObjcet, String callback) {}

    @Override
    public void login(String gameObjcetName, String callbackName) {}

    @Override
    public void changeAccount(int loginType, String extra, String gameObjcet, String callback) {}

    @Override
    public void changeAccount(String gameObjcetName, String callbackName) {}

    @Override
    public void logout(String gameObjcetname,String callbackname) {}

    @Override
    public void sumbitUser(String user) {}

    /**
     * Reports that nobody is logged in, whatever login calls were made before.
     */
    @Override
    public boolean isLogin() { return false; }

    @Override
    public void leaderboardsOpen() {}

    @Override
    public void updateScore(String leaderboardId, long score) {}

    @Override
    public void achievementsOpen() {}

    @Override
    public void achievementsUnlock(String achievementId) {}

    @Override
    public void achievementsUnlock(String achievementId, int numberOfSteps) {}

    /**
     * No steps are reported; the named callback is never called.
     */
    @Override
    public void getAchievementSteps(String gameObjcetname,String callbackname) {}

    @Override
    public void saveToCloud(String key, String record) {}

    /**
     * Nothing is loaded, and no record reaches the named callback.
     */
    @Override
    public void loadToCloud(String key ,String gameObjcetname, String callbackname) {}

    @Override
    public void showRecordVideo() {}

    /**
     * Screen capture is always reported as unsupported.
     */
    @Override
    public boolean isCaptureSupported() { return false; }
}
