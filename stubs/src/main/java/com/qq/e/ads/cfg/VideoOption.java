package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT video option (autoplay policy and muting). The stand-in's placeholders
 * play no video, so the options are only kept.
 */
public class VideoOption {

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;

        private AutoPlayPolicy() {
        }
    }

    final boolean autoPlayMuted;
    final int autoPlayPolicy;

    private VideoOption(Builder builder) {
        this.autoPlayMuted = builder.autoPlayMuted;
        this.autoPlayPolicy = builder.autoPlayPolicy;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;

        public Builder() {
        }

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            this.autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
