/*
 * Holds the app on this screen until the permissions that YPermissionUtils.checkPermission reports
 * are granted, then starts the next activity and finishes. onCreate resolves the main class name
 * and either forwards at once or shows a layout whose settings button and hint start hidden.
 * onResume repeats the check each time the activity comes to the foreground: it shows either a
 * request dialog, whose callback starts the system request, or the settings button.
 * onRequestPermissionsResult forwards when every entry is granted; otherwise it stores a
 * persistent denied flag that later onResume calls read. goMainActivity prefers
 * Yodo1SplashActivity when it is declared and falls back to the resolved main class.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.ClassUtils;
import com.drateno.android.sdk.utils.YPermissionUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.List;

public class Yodo1PermissionActivity extends Activity {

    private static final String TAG = "[Yodo1PermissionActivity] ";
    /**
     * Key of a boolean in YSharedPreferences that is set true after any failed permission result;
     * nothing in this class sets it back to false, so it persists across launches.
     */
    public static final String KEY_SHARE_PERMISSION_DENIED = "drateno_permission_denied";
    /**
     * Only result callbacks that carry this code are counted; onRequestPermissionsResult treats
     * any other code as a denial.
     */
    public static final int REQUEST_CODE = 5014;
    private boolean isFirst = true;

    /**
     * Fully qualified name of the activity to start when Yodo1SplashActivity is not usable; it
     * stays null or empty if none of the three sources supplies it.
     */
    String MainClassName;

    private Button btn_goSet;
    private TextView tv_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Main class lookup order: manifest meta-data DRATENO_MAIN_CLASS, then the config
            // parameter, then the basic properties.
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so the first source is
            // skipped and the fallbacks below run.
            if (appInfo.metaData != null) {
                MainClassName = appInfo.metaData.getString("DRATENO_MAIN_CLASS");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(MainClassName)) {
            MainClassName = Yodo1GameUtils.getConfigParameter("mainClassName");
        }
        if (TextUtils.isEmpty(MainClassName)) {
            // initProperties is called with this context before getBasicConfigValue is read for
            // the last fallback.
            Yodo1PropertiesUtils.getInstance().initProperties(this);
            MainClassName = Yodo1PropertiesUtils.getInstance()
                    .getBasicConfigValue("mainClassName");
        }
        // Below API 23 permissions are granted at install time, so there is nothing to ask and the
        // activity forwards at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 23
            goMainActivity();
        } else {
            String[] permissons = YPermissionUtils.checkPermission(this, null);
            // A null or empty list means nothing is missing. Otherwise only the layout is set
            // here; the choice between the dialog and the settings button is made in onResume,
            // which follows onCreate.
            if (permissons == null || permissons.length <= 0) {
                goMainActivity();
            } else {
                setContentView(RR.layout(this, "drateno_games_permission_layout"));
                initView();
            }
        }
    }

    /**
     * Binds the settings button and the hint text. Both start INVISIBLE rather than GONE, so the
     * layout keeps their space until onResume or a failed result shows them.
     */
    private void initView() {
        btn_goSet = (Button) findViewById(RR.id(this, "drateno_permission_gosetting"));
        btn_goSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goSetting();
            }
        });
        tv_txt = (TextView) findViewById(RR.id(this, "drateno_permission_txt"));
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        // For a non-empty channel code other than the one compared here, the hint is replaced by a
        // different string resource; with an empty code the layout's own text is kept.
        if (!TextUtils.isEmpty(channelCode)
                && !channelCode.equals("GooglePlay")) {
            tv_txt.setText(RR.stringTo(this, "drateno_string_permisson_hint_needs"));
        }

        showViews(false);
    }

    private void showViews(boolean isShow) {
        if (isShow) {
            btn_goSet.setVisibility(View.VISIBLE);
            tv_txt.setVisibility(View.VISIBLE);
        } else {
            btn_goSet.setVisibility(View.INVISIBLE);
            tv_txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        YLog.i(TAG + "onResume... ");
        // Runs on every return to the foreground, including right after onCreate, so permissions
        // that are already granted forward immediately.
        final String[] permissons = YPermissionUtils.checkPermission(this, null);
        if (permissons == null || permissons.length <= 0) {
            goMainActivity();
        } else {
            boolean result = false;
            // result becomes true as soon as one missing permission reports that a rationale
            // should be shown. For example, with two missing permissions where only the second
            // reports true, the loop breaks at the second.
            for (int i = 0; i < permissons.length; i++) {
                boolean isShould = Yodo1PermissonUtils.shouldShowRequestPermissionRationale(this, permissons[i]);
                YLog.i(TAG + "shouldShowRequestPermissionRationale, permissons = "
                        + permissons[i] + ", isShould = " + isShould);
                if (isShould) {
                    result = true;
                    break;
                }
            }

            boolean isDenied = YSharedPreferences.getBoolean(this, KEY_SHARE_PERMISSION_DENIED);
            // The settings button is shown only when an earlier denial was stored and no missing
            // permission asks for a rationale. Every other case hides it and shows
            // Yodo1PermissionDialog, whose callback ignores code, errorCode and msg and starts the
            // request.
            if (isDenied && !result) {
                showViews(true);
            } else {
                showViews(false);
                Yodo1PermissionDialog.show(this, new ChannelSDKCallback() {
                    @Override
                    public void onResult(int code, int errorCode, String msg) {
                        isFirst = false;
                        YLog.i(TAG + "call YPermissionUtils.request");
                        YPermissionUtils.request(Yodo1PermissionActivity.this, permissons);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean result = true;
        // A null or empty result array counts as a denial, and so does a different request code.
        // The loop stops at the first entry that is not PERMISSION_GRANTED: results {granted,
        // denied, granted} give false at index 1.
        if (requestCode == REQUEST_CODE && grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                YLog.i(TAG + "onRequestPermissionsResult, permissionName: " + permissions[i] + ", grantResults: " + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        YLog.i(TAG + "onRequestPermissionsResult, result = " + result);

        if (result) {
            goMainActivity();
        } else {
            // The stored flag lets the next onResume show the settings button once no permission
            // asks for a rationale.
            YSharedPreferences.put(this, KEY_SHARE_PERMISSION_DENIED, true);
            showViews(true);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Resolves the target activity, starts it and finishes this one. Yodo1SplashActivity can be
     * chosen only if it appears in the list of activity classes that ClassUtils returns.
     */
    private void goMainActivity() {
        Class goClass = null;
        List<Class> list = ClassUtils.getActivitiesClass(this, YAppUtils.getPackageName(this), null);
        // When no activity classes are found, the method returns without starting anything and
        // without finishing, so this screen stays open.
        if (list == null || list.size() == 0) {
            return;
        }

        try {
            goClass = Class.forName("com.drateno.android.sdk.view.Yodo1SplashActivity");
            YLog.i(TAG + "Class Found: com.drateno.android.sdk.view.Yodo1SplashActivity");
        } catch (Exception e) {
            e.printStackTrace();
            YLog.v(TAG + "Class Not Found: com.drateno.android.sdk.view.Yodo1SplashActivity");
        }
        // Yodo1SplashActivity is used only if it loads and is in the list; otherwise MainClassName
        // is loaded. A null name makes Class.forName throw, and the catch below handles it.
        if (goClass == null
                || !list.contains(goClass)) {
            YLog.v(TAG + "Class Found: com.drateno.android.sdk.view.Yodo1SplashActivity, but is not in manifest.");
            try {
                goClass = Class.forName(MainClassName);
                YLog.i(TAG + "Found MainClassName: " + MainClassName);
            } catch (Exception e) {
                YLog.v(TAG + "Class Not Found:" + MainClassName);
                e.printStackTrace();
            }
        }

        // When neither class loads, a toast is shown instead; finish runs in both cases.
        if (goClass != null) {
            YLog.i(TAG + "goMainActivity: " + goClass.getName());
            Intent intent = new Intent(this, goClass);
            startActivity(intent);
        } else {
            Toast.makeText(Yodo1PermissionActivity.this, RR.stringTo(this, "drateno_string_install_error"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Shows a toast, opens this app's details page in system settings through a package URI, and
     * finishes this activity.
     */
    private void goSetting() {
        Toast.makeText(Yodo1PermissionActivity.this, RR.stringTo(this, "drateno_string_permission_need"), Toast.LENGTH_LONG).show();
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(settingsIntent);
        finish();
    }
}
