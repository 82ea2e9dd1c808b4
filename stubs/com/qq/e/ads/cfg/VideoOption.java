// Stand-in for the GDT ad SDK (com.qq.e): video playback options of an ad.
package com.qq.e.ads.cfg;

public class VideoOption {

    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
        autoPlayMuted = builder.autoPlayMuted;
    }

    /** When a video ad starts playing by itself. */
    public static final class AutoPlayPolicy {
        /**
         * The SDK also defines ALWAYS and NEVER; only WIFI exists in this stub.
         */
        public static final int WIFI = 0;
    }

    public static class Builder {

        private int autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
