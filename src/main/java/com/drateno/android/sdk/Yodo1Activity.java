/*
 * Base activity that forwards its Android lifecycle, intent, activity-result and permission
 * callbacks to the SDK. Most callbacks call the superclass first and write a debug log line. They
 * then notify the game SDK object returned by Yodo1BridgeUtils.gamesdk(), and after it the
 * matching static Yodo1BridgeUtils hook. In callbacks that notify both, the SDK object always sees
 * an event before the bridge hook does.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.sdk.kit.YLog;

public class Yodo1Activity extends Activity {

    /**
     * Log tag used by every debug line in this activity; as an instance field, each activity
     * instance carries its own copy.
     */
    public final String TAG = "Yodo1Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first because Android requires it in lifecycle overrides, and
        // the activity must exist before the SDK and the bridge are told about it.
        super.onCreate(savedInstanceState);
        YLog.d(TAG, " onCreate ...");
        Yodo1BridgeUtils.gamesdk().onCreate(this);
        Yodo1BridgeUtils.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YLog.d(TAG, " onStart ...");
        Yodo1BridgeUtils.gamesdk().onStart(this);
        Yodo1BridgeUtils.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YLog.d(TAG, " onResume ...");
        Yodo1BridgeUtils.gamesdk().onResume(this);
        Yodo1BridgeUtils.onActivityResumed(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YLog.d(TAG, " onRestart ...");
        Yodo1BridgeUtils.gamesdk().onRestart(this);
        Yodo1BridgeUtils.onActivityRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delivered for configuration changes the activity declares it handles itself; the
        // game SDK object is not notified here, only the bridge hook.
        super.onConfigurationChanged(newConfig);
        YLog.d(TAG, " onConfigurationChanged ..." + newConfig.toString());
        Yodo1BridgeUtils.onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YLog.d(TAG, " onPause ...");
        Yodo1BridgeUtils.gamesdk().onPause(this);
        Yodo1BridgeUtils.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YLog.d(TAG, " onStop ...");
        Yodo1BridgeUtils.gamesdk().onStop(this);
        Yodo1BridgeUtils.onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YLog.d(TAG, " onDestroy ...");
        Yodo1BridgeUtils.gamesdk().onDestroy(this);
        Yodo1BridgeUtils.onActivityDestroyed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YLog.d(TAG, " onNewIntent ...");
        Yodo1BridgeUtils.gamesdk().onNewIntent(this, intent);
        Yodo1BridgeUtils.onActivityNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YLog.d(TAG, " onActivityResult ...");
        Yodo1BridgeUtils.gamesdk().onActivityResult(this, requestCode, resultCode, data);
        Yodo1BridgeUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YLog.d(TAG, " onRequestPermissionsResult ...");
        Yodo1BridgeUtils.gamesdk().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        Yodo1BridgeUtils.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass saves view state into outState before the bridge hook adds to the same
        // bundle; this callback writes no log line and skips the game SDK object.
        super.onSaveInstanceState(outState);
        Yodo1BridgeUtils.onActivitySaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press before the SDK is told, so Yodo1Game.onBackPressed
        // runs after the default back behaviour has already taken place.
        super.onBackPressed();
        YLog.d(TAG, " onBackPressed ...");
        Yodo1Game.onBackPressed(this);
    }

}
