// Stand-in of the KS ad service SDK (plain, for running the project without it): an ad request: code id (posId) and ad count.
package com.kwad.sdk.api;

public class KsScene {
    final long posId;
    final int adNum;

    KsScene(long posId, int adNum) {
        this.posId = posId;
        this.adNum = adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        /**
         * Width and height are dropped in this stub, as the returns show; the real builder sends
         * them with the request.
         */
        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, adNum);
        }
    }
}
