/*
 * Holds the activity and per-format options used when ads are cached ahead of display: mute flags
 * for reward, interstitial and feed ads, plus a feed ad size. Values are set on the mutable
 * Builder and copied into final fields by build(), so setter calls made on the builder afterwards
 * do not reach a config that was already built.
 */
package com.seldenix.union.ad.api;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Settings used when pre-caching ads, created through {@link Builder}.
 */
public class SAPreCacheConfig {

    /**
     * Only a weak reference is kept, so holding a config does not keep the activity alive. Callers
     * must expect get() to return null once the activity has been collected. The reference itself
     * is null if setPreCacheActivity was never called.
     */
    private final WeakReference<Activity> preCacheActivity;
    private final boolean rewardMuted;
    private final boolean interstitialMuted;
    /**
     * Null unless setFeedAdSize was called; the three mute flags default to false.
     */
    private final SAAdSize feedAdSize;
    private final boolean feedMuted;

    private SAPreCacheConfig(Builder builder) {
        this.preCacheActivity = builder.preCacheActivity;
        this.rewardMuted = builder.rewardMuted;
        this.interstitialMuted = builder.interstitialMuted;
        this.feedAdSize = builder.feedAdSize;
        this.feedMuted = builder.feedMuted;
    }

    public WeakReference<Activity> getPreCacheActivity() {
        return preCacheActivity;
    }

    public boolean isRewardMuted() {
        return rewardMuted;
    }

    public boolean isInterstitialMuted() {
        return interstitialMuted;
    }

    public SAAdSize getFeedAdSize() {
        return feedAdSize;
    }

    public boolean isFeedMuted() {
        return feedMuted;
    }

    public static class Builder {
        private WeakReference<Activity> preCacheActivity;
        private boolean rewardMuted;
        private boolean interstitialMuted;
        private SAAdSize feedAdSize;
        private boolean feedMuted;

        public Builder setPreCacheActivity(Activity preCacheActivity) {
            // Each call wraps the activity in a new WeakReference, so passing null gives a
            // reference whose get() returns null rather than a null reference.
            this.preCacheActivity = new WeakReference<>(preCacheActivity);
            return this;
        }

        public Builder setRewardMuted(boolean rewardMuted) {
            this.rewardMuted = rewardMuted;
            return this;
        }

        public Builder setInterstitialMuted(boolean interstitialMuted) {
            this.interstitialMuted = interstitialMuted;
            return this;
        }

        public Builder setFeedAdSize(SAAdSize feedAdSize) {
            this.feedAdSize = feedAdSize;
            return this;
        }

        public Builder setFeedMuted(boolean feedMuted) {
            this.feedMuted = feedMuted;
            return this;
        }

        public SAPreCacheConfig build() {
            // Each build() makes a separate config from the builder's current values, so one
            // builder can produce several configs.
            return new SAPreCacheConfig(this);
        }
    }
}
