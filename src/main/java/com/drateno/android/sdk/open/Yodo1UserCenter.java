/*
 * Static account facade over the Yodo1AccountHelper singleton. Every login and changeAccount
 * overload ends in helper.login with the activity, a boolean that is false for login and true for
 * changeAccount, a LoginType that defaults to Channel, and a params string that defaults to empty.
 * Listener registration, logout, user submission and user lookup forward straight to the same
 * helper.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.kit.YLog;

public class Yodo1UserCenter {
	private static final String TAG = "[Yodo1UserCenter] ";
	private static final Yodo1AccountHelper helper = Yodo1AccountHelper.getInstance();
    
    public static void setListener( Yodo1AccountListener listener ) {
    	YLog.d(TAG, "The setListener method is called ...");
        helper.setAccountListener(listener);
    }
    
    public static boolean login( Activity activity ) {
    	YLog.d(TAG, "The login method is called ...");
        return helper.login(activity, false, LoginType.Channel, "");
    }
    
    public static boolean login( Activity activity, LoginType loginType, String params ) {
    	// loginType is dereferenced for the log message, so a null type throws here before the
    	// helper is reached; the typed changeAccount behaves the same way.
    	YLog.d(TAG, "The login method is called, login type: " + loginType.getChannelCode() + ", extra: " + params);
    	return helper.login(activity, false, loginType, params);
    }
    
    public static boolean login( Activity activity, String userExtra ) {
    	YLog.d(TAG, "The login method is called, extra: " + userExtra);
    	// The extra string takes the params slot of helper.login, and the type is fixed to
    	// Channel.
    	return helper.login(activity, false, LoginType.Channel, userExtra);
    }
    
    public static boolean isLogin() {
    	YLog.d(TAG, "The isLogin method is called ...");
    	// Dereferences helper.getUser() directly, so a null user from the helper would throw
    	// NullPointerException.
    	return helper.getUser().isLogin();
    }
    
    public static boolean changeAccount( Activity activity ) {
    	YLog.d(TAG, "The changeAccount method is called ...");
        return helper.login(activity, true, LoginType.Channel, "");
    }
    
    public static boolean changeAccount( Activity activity, LoginType loginType, String params ) {
    	YLog.d(TAG, "The changeAccount method is called, login type: " + loginType.getChannelCode() + ", extra:" + params);
    	return helper.login(activity, true, loginType, params);
    }
    
    public static void logout( Activity activity ) {
    	YLog.d(TAG, "The logout method is called ...");
    	helper.logout(activity);
    }
    
    public static void sumbitUser( Activity activity, User user ) {
    	// A null user is logged as an empty string but is still passed to the helper.
    	YLog.d(TAG, "The sumbitUser method is called, the user information: " + ((user == null) ? "" : user.toJson()));
    	helper.submitUser(activity, user);
    }
    
    public static User getUser() {
    	helper.getUser();
        YLog.d(TAG, "The getUser method is called");
        return helper.getUser();
    }
}
