package com.drateno.plugin.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * A third-party login (QQ, WECHAT, SINA). The defaults mean "not supported": no lifecycle work,
 * and a login that fails at once.
 */
public class Yodo1AccountPluginBase {

    /**
     * The factory creates subclasses by name, so these no-op defaults let a subclass override only
     * what it needs.
     */
    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public boolean hasSupport() {
        return false;
    }

    public void login(Activity activity, boolean isChange, String extra, AccountPluginCallback callback) {
        if (callback != null) {
            // State 0 is neither success (1) nor cancel (2), so callers see a failure.
            callback.onResult(0, 0, "");
        }
    }
}
