// Stand-in of the Baidu ad service SDK (plain, for running the project without it): SDK init; init answers success.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.adsdk.PlaceholderAds;

public class BDAdConfig {
    private final Context context;
    private final BDAdInitListener listener;

    BDAdConfig(Context context, BDAdInitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        // Full-screen ads are shown over the resumed activity: follow it from now on.
        PlaceholderAds.watchActivities(context);
        if (listener != null) {
            listener.success();
        }
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public static class Builder {
        private BDAdInitListener listener;

        /**
         * Ignores the app id in this stub. The Baidu SDK registers it.
         */
        public Builder setAppsid(String appsid) {
            return this;
        }

        /**
         * Ignored here. The Baidu SDK switches its debug logging with it.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, listener);
        }
    }
}
