package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT video option (autoplay policy and muting). The stand-in's placeholders
 * play no video, so nothing reads the options.
 */
public class VideoOption {

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;

        private AutoPlayPolicy() {
        }
    }

    private VideoOption() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
