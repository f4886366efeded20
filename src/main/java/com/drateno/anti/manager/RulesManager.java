/*
 * Loads the anti-addiction rules, preferring the server and falling back to a JSON file in app
 * storage. init first seeds that file from the bundled asset if it is absent, then requests the
 * rules. On success the rules are parsed, written to the file and connectNets is set. On failure
 * the file is read and parsed instead. getRules hands out the current rules and throws when none
 * have loaded, and getInstance creates the singleton lazily without locking.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;

import org.json.JSONObject;

public class RulesManager {

    private static final String TAG = "[Yodo1AntiAddiction] [RulesManager] ";

    private static final String FILE_NAME = "anti_rules.json";

    private static RulesManager instance;

    private boolean connectNets = false;

    private Yodo1AntiAddictionRules mRule = new Yodo1AntiAddictionRules();

    private RulesManager() {
    }

    public static RulesManager getInstance() {
        if (instance == null) {
            instance = new RulesManager();
        }
        return instance;
    }

    /**
     * Calls back 200 when server rules arrived, -100 when cached file content was used, and -1
     * when neither was available. -100 is reported even if the cached JSON fails to build, in
     * which case getRules will still throw.
     */
    public void init(final Context context, final AntiNetCallback callback) {
        createFile(context);
        request(context, new AntiNetCallback() {
            @Override
            public void onResult(int code, String resp) {
                // Any non-200 result from request, including no network, leads to the local file.
                if (code != 200) {
                    String jsonString = FileDataUtils.read(context, FILE_NAME);
                    if (!TextUtils.isEmpty(jsonString)) {
                        YLog.d(TAG + ", init connect nets failed, used local cache rules");
                        pull(jsonString);
                        callback.onResult(-100, "");
                        return;
                    } else {
                        YLog.e(TAG + "File load Error, " + FILE_NAME + " not exists or content is null.");
                        callback.onResult(-1, "");
                        return;
                    }
                }
                callback.onResult(200, "");
            }
        });
    }

    /**
     * Returns -1 straight away without contacting the server when the device reports no network
     * connection.
     */
    public void request(final Context context, final AntiNetCallback callback) {
        if (!Yodo1NetWorkUtils.isNetworkConnected(context)) {
            YLog.d(TAG + "RulesLoader.request, Network Not-Connected.");
            callback.onResult(-1, "Network Not-Connected");
            return;
        }
        Yodo1AntiAddictionNets.getInstance().queryAntiRules(new AntiNetCallback() {
            @Override
            public void onResult(int code, String resp) {
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(resp);
                        JSONObject data = object.optJSONObject("data");
                        // The data object must be present. It is parsed, written to the file and
                        // reported as 200 even when pull could not build loaded rules from it.
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            YLog.d(TAG + "RulesLoader.request successful, use server data!");
                            pull(data.toString());
                            FileDataUtils.write(context, FILE_NAME, data.toString());
                            // Once set, this flag is never cleared.
                            connectNets = true;
                            callback.onResult(200, "");
                        } else {
                            YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + resp);
                            callback.onResult(-1, "");
                        }
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + resp);
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * The asset is copied only when the file is missing, so a file saved from the server is never
     * overwritten by the bundled copy.
     */
    private void createFile(Context context) {
        if (!FileDataUtils.exists(context, FILE_NAME)) {
            String content = AssetsFileUtils.readFile(context, FILE_NAME);
            FileDataUtils.write(context, FILE_NAME, content);
        }
    }

    /**
     * mRule is replaced only when the new rules report loaded. Bad JSON therefore keeps the
     * previous rules, and the log shows whichever rules are now current.
     */
    private void pull(String jsonString) {
        Yodo1AntiAddictionRules rules = new Yodo1AntiAddictionRules();
        rules.build(jsonString);
        if (!rules.isLoaded()) {
            YLog.e(TAG + "Rules load faild!!!");
        } else {
            mRule = rules;
        }
        YLog.d(TAG + "Pull rule:\n" + mRule.toString());
    }

    public boolean isConnectNets() {
        return connectNets;
    }

    /**
     * Throws unless the current rules report loaded, for example before init finishes, or when
     * both the server and the file failed.
     */
    public Yodo1AntiAddictionRules getRules() throws MissingAntiAddictionRulesException {
        if (mRule == null || !mRule.isLoaded()) {
            throw new MissingAntiAddictionRulesException("Class : " + "'" + getClass().getName() + "' get Yodo1AntiAddictionRules miss, because is load error");
        }
        return mRule;
    }

}
