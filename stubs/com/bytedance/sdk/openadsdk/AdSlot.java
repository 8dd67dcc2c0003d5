// Stand-in of the CSJ/GroMore ad request (plain ad-service stand-in): holds what the loader reads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    int width;
    int height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = (int) width;
            slot.height = (int) height;
            return this;
        }

        /**
         * Ignored once an express size is set; the real AdSlot keeps the image size apart from the
         * express size.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            if (slot.width == 0) {
                slot.width = width;
                slot.height = height;
            }
            return this;
        }

        public Builder setIsAutoPlay(boolean autoPlay) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
