/*
 * Declares the application and activity lifecycle callbacks, plus result and new-intent
 * forwarding, that analytics adapters receive; AdapterAnalyzeBase leaves every one abstract, so
 * each concrete adapter must implement them all.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface AnalyticsLifecycle {

    void onCreateApplication(Application application);
    void onCreate(Activity activity);
    void onRestart(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent intent);

}
