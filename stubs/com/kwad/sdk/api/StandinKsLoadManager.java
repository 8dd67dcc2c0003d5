// Stand-in of the KS ad service SDK (plain, for running the project without it): loads answer with placeholder ads that report the user's acts on them.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.adsdk.PlaceholderAds;

class StandinKsLoadManager implements KsLoadManager {
    private static final int INVALID_POS_ID = 40003;

    /** Answers later on the main thread: an error for an invalid code id, else the ad(s). */
    private static void answer(KsScene scene, ErrorListener error, Runnable ads) {
        PlaceholderAds.answer(() -> {
            // Any posId of zero or less fails with INVALID_POS_ID and every other id succeeds,
            // whereas a real load gets its answer from the ad server.
            if (scene.posId <= 0) {
                error.onError(INVALID_POS_ID, "invalid posId " + scene.posId);
            } else {
                ads.run();
            }
        });
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }

    private static <T> List<T> many(int n, java.util.function.Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        // Always gives at least one ad, so an adNum of 0 or -3 still yields one and an adNum of 3
        // yields exactly three; a real load can return fewer ads than asked.
        for (int i = 0; i < Math.max(1, n); i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    public void loadFeedAd(KsScene scene, FeedAdListener l) {
        answer(scene, l::onError, () -> l.onFeedAdLoad(many(scene.adNum, () -> new FeedAd(scene.posId))));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener l) {
        answer(scene, l::onError, () -> {
            List<KsFullScreenVideoAd> ads = many(scene.adNum, () -> new FullScreenVideoAd(scene.posId));
            l.onFullScreenVideoResult(ads);
            l.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener l) {
        answer(scene, l::onError, () -> {
            List<KsInterstitialAd> ads = many(scene.adNum, () -> new InterstitialAd(scene.posId));
            l.onRequestResult(ads.size());
            l.onInterstitialAdLoad(ads);
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener l) {
        answer(scene, l::onError, () -> l.onNativeAdLoad(many(scene.adNum, () -> new NativeAd(scene.posId))));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        answer(scene, l::onError, () -> {
            List<KsRewardVideoAd> ads = many(scene.adNum, () -> new RewardVideoAd(scene.posId));
            l.onRewardVideoResult(ads);
            l.onRewardVideoAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        answer(scene, l::onError, () -> {
            l.onRequestResult(1);
            l.onSplashScreenAdLoad(new SplashScreenAd(scene.posId));
        });
    }

    /** What every stand-in ad has: its code id and the price a test set for it. */
    private abstract static class Ad {
        final long posId;

        Ad(long posId) {
            this.posId = posId;
        }

        public int getECPM() {
            return PlaceholderAds.price(String.valueOf(posId));
        }

        /**
         * Empty in this stub; the real ad passes the bid price on for the auction result.
         */
        public void setBidEcpm(int ecpm) {
        }

        public boolean isAdEnable() {
            return true;
        }
    }

    private static class FeedAd extends Ad implements KsFeedAd {
        private AdInteractionListener listener;
        private View view;

        FeedAd(long posId) {
            super(posId);
        }

        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Ignored in this stub; the real feed ad mutes or unmutes its video by this flag.
         */
        public void setVideoSoundEnable(boolean enable) {
        }

        public View getFeedView(Context context) {
            if (view == null) {
                FrameLayout ad = PlaceholderAds.placeholder(context, () -> listener.onAdClicked());
                PlaceholderAds.control(ad, "关闭", Gravity.TOP | Gravity.END, () -> listener.onDislikeClicked());
                PlaceholderAds.whenShown(ad, () -> listener.onAdShow());
                view = ad;
            }
            return view;
        }
    }

    private static class SplashScreenAd extends Ad implements KsSplashScreenAd {
        SplashScreenAd(long posId) {
            super(posId);
        }

        public View getView(Context context, SplashScreenAdInteractionListener l) {
            FrameLayout ad = PlaceholderAds.placeholder(context, l::onAdClicked);
            PlaceholderAds.control(ad, "跳过", Gravity.TOP | Gravity.END, l::onSkippedAd);
            PlaceholderAds.whenShown(ad, l::onAdShowStart);
            return ad;
        }
    }

    private static class RewardVideoAd extends Ad implements KsRewardVideoAd {
        private RewardAdInteractionListener l;

        RewardVideoAd(long posId) {
            super(posId);
        }

        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            l = listener;
        }

        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            FrameLayout page = PlaceholderAds.showPage(activity, l::onVideoPlayStart, l::onAdClicked);
            if (page == null) {
                l.onVideoPlayError(INVALID_POS_ID, 0);
                return;
            }
            PlaceholderAds.control(page, "播放完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> {
                l.onVideoPlayEnd();
                l.onRewardVerify();
            });
            PlaceholderAds.closeControl(page, "关闭", l::onPageDismiss);
        }
    }

    private static class InterstitialAd extends Ad implements KsInterstitialAd {
        private AdInteractionListener l;

        InterstitialAd(long posId) {
            super(posId);
        }

        public void setAdInteractionListener(AdInteractionListener listener) {
            l = listener;
        }

        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            FrameLayout page = PlaceholderAds.showPage(activity, l::onAdShow, l::onAdClicked);
            if (page != null) {
                PlaceholderAds.control(page, "跳过", Gravity.TOP | Gravity.START, l::onSkippedAd);
                PlaceholderAds.closeControl(page, "关闭", () -> {
                    l.onAdClosed();
                    l.onPageDismiss();
                });
            }
        }
    }

    private static class FullScreenVideoAd extends Ad implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener l;

        FullScreenVideoAd(long posId) {
            super(posId);
        }

        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            l = listener;
        }

        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            FrameLayout page = PlaceholderAds.showPage(activity, l::onVideoPlayStart, l::onAdClicked);
            if (page != null) {
                PlaceholderAds.control(page, "跳过", Gravity.TOP | Gravity.START, l::onSkippedVideo);
                PlaceholderAds.control(page, "播放完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, l::onVideoPlayEnd);
                PlaceholderAds.closeControl(page, "关闭", l::onPageDismiss);
            }
        }
    }

    private static class NativeAd extends Ad implements KsNativeAd {
        /** Material type of a single-image ad; interaction type of a landing-page (not download) ad. */
        private static final int ONE_IMAGE = 2, LANDING_PAGE = 2;

        NativeAd(long posId) {
            super(posId);
        }

        public List<KsImage> getImageList() {
            return Collections.singletonList(() -> PlaceholderAds.IMAGE_URL);
        }

        public int getMaterialType() {
            return ONE_IMAGE;
        }

        public int getInteractionType() {
            return LANDING_PAGE;
        }

        public String getAppName() {
            return null;
        }

        public String getProductName() {
            return "广告";
        }

        public float getAppScore() {
            return 0;
        }

        public String getCorporationName() {
            return null;
        }

        public String getAppPrivacyUrl() {
            return null;
        }

        public String getAppIconUrl() {
            return PlaceholderAds.IMAGE_URL;
        }

        public String getAdDescription() {
            return "广告 " + posId;
        }

        public String getAdSourceLogoUrl(int type) {
            return PlaceholderAds.IMAGE_URL;
        }

        public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener l) {
            View.OnClickListener click = v -> l.onAdClicked(v, this);
            container.setOnClickListener(click);
            for (View v : clickViews.keySet()) {
                v.setOnClickListener(click);
            }
            PlaceholderAds.whenShown(container, () -> l.onAdShow(this));
        }

        public View getVideoView(Context context, KsAdVideoPlayConfig config) {
            return PlaceholderAds.placeholder(context, null);
        }
    }
}
