// Stand-in of the Baidu ad service SDK (plain, for running the project without it): the feed ads it serves: placeholders that report the user's acts on them.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;

class StandinResponses {
    /** An express ad: render answers success, shown = exposure, click = click, 关闭 = dislike. */
    static class Express implements ExpressResponse {
        private final String codeId;
        private final FrameLayout view;
        private ExpressInteractionListener listener;
        private ExpressDislikeListener dislike;

        Express(Context context, String codeId) {
            this.codeId = codeId;
            view = PlaceholderAds.placeholder(context, () -> listener.onAdClick());
            PlaceholderAds.control(view, "关闭", Gravity.TOP | Gravity.END, () -> dislike.onDislikeItemClick("关闭"));
        }

        public void setInteractionListener(ExpressInteractionListener listener) {
            this.listener = listener;
        }

        public void setAdDislikeListener(ExpressDislikeListener listener) {
            dislike = listener;
        }

        public String getECPMLevel() {
            return PlaceholderAds.priceText(codeId);
        }

        /**
         * Does nothing in this stub. The Baidu SDK reports the won price.
         */
        public void biddingSuccess(String price) {
        }

        public void render() {
            PlaceholderAds.answer(() -> {
                PlaceholderAds.whenShown(view, () -> listener.onAdExposed());
                listener.onAdRenderSuccess(view, view.getWidth(), view.getHeight());
            });
        }

        public View getExpressAdView() {
            return view;
        }

        /**
         * Always true in this stub. The Baidu SDK answers false once the ad is no longer valid.
         */
        public boolean isAdAvailable() {
            return true;
        }
    }

    /** A self-render image ad: the registered container shown = exposure, a click on a click view = click. */
    static class Native implements NativeResponse {
        /** Action type of a landing-page (not download) ad. */
        private static final int LANDING_PAGE = 1;
        private final String codeId;

        Native(String codeId) {
            this.codeId = codeId;
        }

        public String getImageUrl() {
            return PlaceholderAds.IMAGE_URL;
        }

        public List<String> getMultiPicUrls() {
            return Collections.emptyList();
        }

        public String getVideoUrl() {
            return null;
        }

        public String getIconUrl() {
            return PlaceholderAds.IMAGE_URL;
        }

        public int getAdActionType() {
            return LANDING_PAGE;
        }

        public String getBrandName() {
            return "广告";
        }

        public String getAppPrivacyLink() {
            return null;
        }

        public String getTitle() {
            return "广告";
        }

        public String getDesc() {
            return "广告 " + codeId;
        }

        public String getActButtonString() {
            return "查看详情";
        }

        public String getBaiduLogoUrl() {
            return PlaceholderAds.IMAGE_URL;
        }

        public String getECPMLevel() {
            return PlaceholderAds.priceText(codeId);
        }

        public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
            View.OnClickListener click = v -> listener.onAdClick();
            container.setOnClickListener(click);
            for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
                if (views != null) {
                    for (View v : views) {
                        v.setOnClickListener(click);
                    }
                }
            }
            PlaceholderAds.whenShown(container, listener::onADExposed);
        }

        public void biddingSuccess(String price) {
        }
    }
}
