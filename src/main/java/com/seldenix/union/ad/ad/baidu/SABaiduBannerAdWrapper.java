/*
 * Wraps one Baidu banner AdView for the shared banner flow. Load builds the view inside a
 * container on the main thread and starts a timeout. The SDK callbacks then drive success, failure
 * and the WillPlay to Played status step, which gates show, click and close events. Bidding reuses
 * the load path after reporting the request stage.
 */
package com.seldenix.union.ad.ad.baidu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;

import org.json.JSONObject;

public class SABaiduBannerAdWrapper extends BannerAd implements AdViewListener {

    private AdView ad;

    private RelativeLayout container;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // View creation is posted to the main thread, while the timeout below starts at once on
        // the caller's thread, so the timer runs even before the view exists.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            int adWidth, adHeight;
            if (getAdSize() != null) {
                adWidth = getAdSize().getWidth();
                adHeight = getAdSize().getHeight();
            } else {
                // Fallback size when none is given; only the ratio of width to height matters
                // below.
                adWidth = 375;
                adHeight = 57;
            }
            ad = new AdView(getActivity(), getSlotId());
            ad.setListener(this);
            // 适配不同分辨率的屏幕大小
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Uses the shorter screen side, so portrait and landscape give the same banner width.
            int width = Math.min(dm.widthPixels, dm.heightPixels);
            // 设置banner类广告的尺寸规格
            int height = width * adHeight / adWidth;
            RelativeLayout.LayoutParams lopBanner = new RelativeLayout.LayoutParams(
                    width, height);
            lopBanner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container = new RelativeLayout(getActivity());
            container.addView(ad, lopBanner);
        });
        // On timeout the view is destroyed on the main thread, and the failure is reported as a
        // response stage only when the status is BidError at that moment.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> {
            YTMainHandlerUtils.safePostAtMainHandler(this::destroy);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(e);
            }
            doHandleAdError(e, null);
        });
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doRender() {
        // Rendering only reports success, because the AdView was already placed in the container
        // during load.
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }

    @Override
    public View getAdView() {
        // Null until the posted load task has run.
        return container;
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onAdReady(AdView adView) {
        // Reports the response success stage only when the status is Bidded, before handing on to
        // the common success handling.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        // The WillPlay check makes show and exposure fire once, since the status moves to Played
        // first.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_bannerDidShow();
            getInteractionListener().sa_bannerDidExposure();
        }
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_bannerDidClick();
        }
    }

    @Override
    public void onAdFailed(String message) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // This failure callback carries no code, so a fixed code of 1 is paired with the SDK's
            // message.
            SAError error = new SAError(1, message);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, e -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_bannerShowFail(e);
                }
            });
            // Only a failure that is handled destroys the view; a later one leaves a shown banner.
            destroy();
        });
    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_bannerDidClose();
        }
    }
}
