// Stand-in of the CSJ/GroMore ad loader (plain ad-service stand-in): answers each load on the main thread with placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import standin.adsdk.PlaceholderAds;

class StandInAdNative implements TTAdManager, TTAdNative {
    static final int ERROR_INVALID_REQUEST = 400;
    private final Context context;

    StandInAdNative() {
        this(null);
    }

    private StandInAdNative(Context context) {
        this.context = context;
    }

    @Override
    public String getSDKVersion() {
        // A fixed text, unlike the real manager, which returns the SDK's version number.
        return "stand-in";
    }

    @Override
    public TTAdNative createAdNative(Context context) {
        return new StandInAdNative(context);
    }

    /** Answers on the main thread: an error when the request can't be served, else the ads. */
    private void answer(AdSlot slot, boolean needsView, Consumer<String> error, Runnable load) {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(slot.codeId)) {
                error.accept("code id is empty");
            } else if (needsView && context == null) {
                error.accept("context is null");
            } else {
                load.run();
            }
        });
    }

    private <T> List<T> ads(AdSlot slot, int kind) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add((T) new StandInAd(kind, context, slot));
        }
        return ads;
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, true, m -> listener.onError(ERROR_INVALID_REQUEST, m),
                () -> listener.onNativeExpressAdLoad(ads(slot, StandInAd.STRIP)));
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, true, m -> listener.onError(ERROR_INVALID_REQUEST, m),
                () -> listener.onNativeExpressAdLoad(ads(slot, StandInAd.STRIP)));
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, true, m -> listener.onError(ERROR_INVALID_REQUEST, m),
                () -> listener.onFeedAdLoad(ads(slot, StandInAd.STRIP)));
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        // The splash is answered at once, so onTimeout is never called, unlike the real loader,
        // which calls it when the request runs too long.
        answer(slot, true, m -> listener.onError(ERROR_INVALID_REQUEST, m),
                () -> listener.onSplashAdLoad(new StandInAd(StandInAd.SPLASH, context, slot)));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, false, m -> listener.onError(ERROR_INVALID_REQUEST, m), () -> {
            StandInAd ad = new StandInAd(StandInAd.VIDEO, context, slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, false, m -> listener.onError(ERROR_INVALID_REQUEST, m), () -> {
            StandInAd ad = new StandInAd(StandInAd.VIDEO, context, slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
