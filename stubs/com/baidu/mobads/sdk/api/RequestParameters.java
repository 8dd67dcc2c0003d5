// Stand-in of the Baidu ad service SDK (plain, for running the project without it): feed request settings.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        /**
         * Width and height are dropped in this stub. The Baidu SDK carries them into the request.
         */
        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
