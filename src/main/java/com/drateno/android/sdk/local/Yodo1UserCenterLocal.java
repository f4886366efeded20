/*
 * Static account and game-service entry points that log each call and forward it unchanged to the
 * Yodo1AccountHelper singleton, returning the helper's result where there is one. The calls cover
 * screen recording, leaderboards, achievements, cloud save, login, guest-account conversion and
 * support checks. Cloud loading and achievement steps deliver their data through a
 * Yodo1ResultCallback rather than a return value.
 */
package com.drateno.android.sdk.local;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

public class Yodo1UserCenterLocal {
	
	private  static final Yodo1AccountHelper helper = Yodo1AccountHelper.getInstance();
	
	/**
	 * Calls the helper's screenRecording for the given channel. isCaptureSupported takes the same
	 * channel type, so support can be checked first.
	 */
	public static void showRecordVideo(Activity context, LoginType channelType){
		YLog.d("call Yodo1UserCenterLocal showRecordVideo ...");
		helper.screenRecording(context, channelType);
	}

	public static boolean isCaptureSupported(Activity context, LoginType channelType){
		YLog.d("call Yodo1UserCenterLocal isCaptureSupported ...");
		return helper.isCaptureSupported(context, channelType);
	}

	/**
	 * Opens the leaderboard named by leaderboardId. openLeaderboards below makes the same kind of
	 * call without an id.
	 */
	public static boolean openAssignLeaderboards(Activity context, String leaderboardId){
		YLog.d("call Yodo1UserCenterLocal openAssignLeaderboards ...");
		return helper.openAssignLeaderboards(context, leaderboardId);
	}
	public static boolean openLeaderboards(Activity context){
		YLog.d("call Yodo1UserCenterLocal openLeaderboards ...");
		return helper.openLeaderboards(context);
	}
	/**
	 * Sends the score as a long for the given leaderboard and returns the helper's boolean.
	 */
	public static boolean updateScore(Activity context, String leaderboardId, long score){
		YLog.d("call Yodo1UserCenterLocal updateScore ...");
		return helper.updateScore(context, leaderboardId, score);
	}
	/**
	 * When the caller gives no step count, this overload passes a step of -1 to the same helper
	 * call the stepped overload uses.
	 */
	public static boolean achievementsUnlock(Activity context, String achievementStr){
		YLog.d("call Yodo1UserCenterLocal achievementsUnlock ...");
		return helper.achievementsUnlock(context, achievementStr, -1);
	}
	/**
	 * Forwards the caller's step count unchanged.
	 */
	public static boolean achievementsUnlock(Activity context, String achievementStr, int step) {
		YLog.d("call Yodo1UserCenterLocal achievementsUnlock ...");
		return helper.achievementsUnlock(context, achievementStr, step);
	}
	public static boolean achievementsOpen(Activity context){
		YLog.d("call Yodo1UserCenterLocal achievementsOpen ...");
		return helper.achievementsOpen(context);
	}

	/**
	 * Returns the helper's boolean at once; any step data arrives later through the callback.
	 */
	public static boolean getAchievementSteps(Activity context, Yodo1ResultCallback callback) {
		YLog.d("call Yodo1UserCenterLocal getAchievementSteps ...");
		return helper.getAchievementSteps(context, callback);
	}

	/**
	 * Stores data under key through the helper. loadToCloud reads by the same key and reports
	 * through its callback instead of returning a value.
	 */
	public static void saveToCloud(Context context, String key, String data){
		YLog.d("call Yodo1UserCenterLocal saveToCloud ...");
		helper.saveToCloud(context, key, data);
	}

	public static void loadToCloud(Context context, String key, Yodo1ResultCallback callback){
		YLog.d("call Yodo1UserCenterLocal loadToCloud ...");
		helper.loadToCloud(context, key, callback);
	}

	public static void loginDrateno(String username, String password) {
		YLog.d("call Yodo1UserCenterLocal loginDrateno ...");
		// The false flag marks a plain login; changeAccountDrateno passes true to the same helper
		// call.
		helper.loginDrateno(username, password, false);
	}

	public static void changeAccountDrateno(String username, String password) {
		YLog.d("call Yodo1UserCenterLocal changeAccountDrateno ...");
		// Same login call as loginDrateno but with the flag set to true, used to switch accounts.
		helper.loginDrateno(username, password, true);
	}

	/**
	 * The Transfer and Replace variants both take the guest uid and report through the callback.
	 * They differ only in which helper method handles the conversion.
	 */
	public static void guestUserConvertTransfer(Context context, String uid, Yodo1ResultCallback yodo1ResultCallback) {
		YLog.d("call Yodo1UserCenterLocal guestUserConvertTransfer ...");
		helper.guestUserConvertTransfer(context, uid, yodo1ResultCallback);
	}

	public static void guestUserConvertReplace(Context context, String uid, Yodo1ResultCallback yodo1ResultCallback) {
		YLog.d("call Yodo1UserCenterLocal guestUserConvertReplace ...");
		helper.guestUserConvertReplace(context, uid, yodo1ResultCallback);
	}

	/**
	 * Returns the helper's answer and takes no action of its own.
	 */
	public static boolean isLoginByChannel(Context context) {
		YLog.d("call Yodo1UserCenterLocal isLoginByChannel ...");
		return helper.isLoginByChannel(context);
	}

	public static boolean hasSupport() {
		YLog.d("call Yodo1UserCenterLocal hasSupport ...");
		return helper.hasSupport();
	}
}
