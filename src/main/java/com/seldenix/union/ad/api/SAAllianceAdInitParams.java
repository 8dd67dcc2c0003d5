/*
 * Immutable set of start-up options, built only through the nested Builder because the constructor
 * is private. Builder setters record values and return the same Builder for chaining. build copies
 * the current values into a new instance, so later setter calls on that Builder do not change
 * instances already built, and one Builder can produce several.
 */
package com.seldenix.union.ad.api;

import com.bytedance.sdk.openadsdk.TTAdConfig;

/**
 * 初始化参数配置
 */
public final class SAAllianceAdInitParams {

    private boolean isDebug = false;
    private TTAdConfig mTTAdConfig = null;
    private SAAllianceAdInitCallback callback;
    private String mainChannelId;
    private String childChannelId;
    private boolean keyEvent;

    /**
     * Copies each builder field once; the callback and TTAdConfig references are shared with the
     * builder, not duplicated.
     */
    private SAAllianceAdInitParams(Builder builder) {
        isDebug = builder.isDebug;
        mTTAdConfig = builder.ttAdConfig;
        this.callback = builder.callback;
        this.mainChannelId = builder.mainChannelId;
        this.childChannelId = builder.childChannelId;
        this.keyEvent = builder.keyEvent;
    }

    public boolean getDebug() {
        return isDebug;
    }

    public TTAdConfig getTTAdConfig() {
        return mTTAdConfig;
    }
    
    public SAAllianceAdInitCallback getCallback() {
        return callback;
    }

    public String getMainChannelId() {
        return mainChannelId;
    }

    public String getChildChannelId() {
        return childChannelId;
    }

    public boolean isKeyEvent() {
        return keyEvent;
    }

    /**
     * Builder
     */
    public static class Builder {

        private boolean isDebug = false;
        private TTAdConfig ttAdConfig = null;
        private SAAllianceAdInitCallback callback;
        /**
         * Channel ids default to empty strings rather than null, so a built instance returns ""
         * unless the matching setter was called.
         */
        private String mainChannelId = "";
        private String childChannelId = "";
        /**
         * Like isDebug, keyEvent defaults to false.
         */
        private boolean keyEvent;

        private SAPreCacheConfig preCacheConfig;

        public Builder() {

        }

        /**
         * 构建
         *
         * @return SAAllianceAdInitParams
         */
        public SAAllianceAdInitParams build() {
            return new SAAllianceAdInitParams(this);
        }

        /**
         * 设置调试开关
         *
         * @param isDebug boolean
         * @return Builder
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 设置TTAdConfig
         *
         * @param ttAdConfig TTAdConfig
         * @return Builder
         */
        public Builder setTTAdConfig(TTAdConfig ttAdConfig) {
            // Null is accepted and leaves getTTAdConfig returning null.
            this.ttAdConfig = ttAdConfig;
            return this;
        }

        public Builder setInitCallback(SAAllianceAdInitCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMainChannelId(String mainChannelId) {
            this.mainChannelId = mainChannelId;
            return this;
        }

        public Builder setChildChannelId(String childChannelId) {
            this.childChannelId = childChannelId;
            return this;
        }

        public Builder setKeyEvent(boolean keyEvent) {
            this.keyEvent = keyEvent;
            return this;
        }
    }

}
