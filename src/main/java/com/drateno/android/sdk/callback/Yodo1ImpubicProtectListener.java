/*
 * Callbacks that report when allowed play time is used up, and how much is used and left.
 */
package com.drateno.android.sdk.callback;

public interface Yodo1ImpubicProtectListener {

	public void onPlaytimeOver(int code, String message, long playedTime);
	
	public void onConsumePlaytime(long playedTime, long remainingTime);
	
}
