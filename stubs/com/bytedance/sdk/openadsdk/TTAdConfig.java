// Stand-in for the CSJ SDK's init configuration (TTAdConfig and its Builder): holds the values the project sets.
package com.bytedance.sdk.openadsdk;

/**
 * Built once from its Builder and keeps four values, of which only the app id and the debug flag
 * can be read back.
 */
public class TTAdConfig {

    private final String appId;
    private final boolean useTextureView;
    private final boolean useMediation;
    private final boolean debug;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        useTextureView = b.useTextureView;
        useMediation = b.useMediation;
        debug = b.debug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appId;
        private boolean useTextureView;
        private boolean useMediation;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
