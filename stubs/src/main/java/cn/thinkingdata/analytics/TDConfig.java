package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * Stand-in for the ThinkingData SDK's configuration (not the vendor's code, which no registry
 * here serves): the calls the analytics adapter makes; the SDK stand-in records the app id and
 * server URL it is set up with.
 */
public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY
    }

    final String appId;
    final String serverUrl;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setTrackOldData(boolean trackOldData) {
    }

    /**
     * Ignored here; the real SDK's debug modes change how events are sent.
     */
    public void setMode(ModeEnum mode) {
    }

    public void setMutiprocess(boolean mutiprocess) {
    }
}
