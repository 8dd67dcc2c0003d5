// Stand-in of the KS ad service SDK (plain, for running the project without it): video play settings (the placeholder video plays none).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        /**
         * Ignored in this stub; the real setting turns video sound on or off.
         */
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
