package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * Stand-in for the ThinkingData SDK's configuration (not the vendor's code, which no registry
 * here serves): the calls the analytics adapter makes; nothing reads the values back.
 */
public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY
    }

    private TDConfig() {
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig();
    }

    public void setTrackOldData(boolean trackOldData) {
    }

    public void setMode(ModeEnum mode) {
    }

    public void setMutiprocess(boolean mutiprocess) {
    }
}
