/*
 * Interface with no default methods, so an implementer must provide all ten hooks. They cover
 * Application creation, the Activity lifecycle, new intents and activity results.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Hooks a share adapter receives in step with the host Application and Activity lifecycle.
 */
public interface ShareLifecycle {

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity context);

    void onActivityStart(Activity context);

    void onActivityResume(Activity context);

    void onActivityRestart(Activity context);

    void onActivityStop(Activity context);

    void onActivityPause(Activity context);

    void onActivityDestroy(Activity context);

    void onActivityNewIntent(Activity context, Intent data);

    /**
     * Passes on the request and result codes of a finished activity, so an adapter can pick out
     * results for activities it started.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
