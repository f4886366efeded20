/*
 * Holds the shared log tag, the numeric result types and the JSON key names that every callback
 * handler uses to build its message to Unity, so the Unity side can tell events apart by the
 * result_type value.
 */
package com.drateno.anti.bridge.constants;

public class Yodo1AntiBridgeConstants {

    // Drateno-Bridge-SDK TAG
    public static final String TAG = "[Drateno-AntiAddiction-SDK] ";

    // Bridging event code, cannot be modified
    public static class BridgeEventCode {
        // init code
        public static final int RESULT_TYPE_INIT = 8001;
        // timelimit code
        public static final int RESULT_TYPE_TIME_LIMIT = 8002;
        // verify certification code
        public static final int RESULT_TYPE_CERTIFICATION = 8003;
        // verify purchase code
        public static final int RESULT_TYPE_VERIFY_PURCHASE = 8004;
        // player disconnection code
        public static final int RESULT_TYPE_PLAYER_DISCONNECTION = 8005;
        // Set user behaviour code
        public static final int RESULT_TYPE_USER_BEHAVIOUR = 8006;
    }

    /**
     * Key names for the JSON messages; result_type carries one of the BridgeEventCode values, and
     * the same keys are reused across event types, for example state is the success flag for both
     * init and purchase results.
     */
    public static class JsonDataKey {
        public static final String RESULT_TYPE_KEY = "result_type";
        public static final String RESULT_BOOL_KEY = "state";
        public static final String RESULT_EVENT_ACTION = "event_action";
        public static final String RESULT_EVENT_CODE = "event_code";
        public static final String RESULT_TITLE = "title";
        public static final String RESULT_CONTENT = "content";
        public static final String RESULT_CODE_KEY = "code";
        public static final String RESULT_ERROR_KEY = "error";
    }
}
