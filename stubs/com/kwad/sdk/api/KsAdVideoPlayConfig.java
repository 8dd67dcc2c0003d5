// Stand-in of the KS ad service SDK (plain, for running the project without it): self-render video settings (the placeholder video plays none).
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        /**
         * Ignores its argument in this stub, as videoAutoPlayType does; the real builder keeps
         * both settings.
         */
        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
