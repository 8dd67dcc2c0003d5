// Stand-in of the KS ad service SDK (plain, for running the project without it): init settings.
package com.kwad.sdk.api;

public class SdkConfig {
    final KsInitCallback initCallback;

    SdkConfig(KsInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public static class Builder {
        private KsInitCallback initCallback;

        /**
         * App id and debug flag are dropped here, unlike the real builder.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            initCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(initCallback);
        }
    }
}
