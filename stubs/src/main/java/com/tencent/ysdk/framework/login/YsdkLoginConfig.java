package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Stand-in for the Tencent YSDK login-screen settings (served by no registry): the builder calls
 * the YYB account adapter makes. Only the login platforms are kept (the first one is the platform
 * its user signs in with).
 */
public class YsdkLoginConfig {

    public enum YsdkLoginUiOrientation {
        SENSOR_PORTRAIT, SENSOR_LANDSCAPE
    }

    public ePlatform[] loginPlatforms = new ePlatform[]{ePlatform.QQ, ePlatform.WX};

    private YsdkLoginConfig() {
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configPhoneLoginPlatform(boolean enabled) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            if (platforms != null && platforms.length > 0) {
                config.loginPlatforms = platforms;
            }
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
