// Stand-in of the GDT ad service SDK (plain, for running the project without it): video play options (the placeholder video plays none).
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        /**
         * Every option set on this builder is dropped in this stub; the real builder keeps them
         * for the video.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
