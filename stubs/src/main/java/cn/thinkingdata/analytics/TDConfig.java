package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * Stand-in for the ThinkingData SDK's configuration (not the vendor's code, which no registry
 * here serves): it only keeps the values it is given.
 */
public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY
    }

    private final Context context;
    private final String appId;
    private final String serverUrl;
    private ModeEnum mode = ModeEnum.NORMAL;
    private boolean trackOldData;
    private boolean mutiprocess;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setTrackOldData(boolean trackOldData) {
        this.trackOldData = trackOldData;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setMutiprocess(boolean mutiprocess) {
        this.mutiprocess = mutiprocess;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public ModeEnum getMode() {
        return mode;
    }
}
