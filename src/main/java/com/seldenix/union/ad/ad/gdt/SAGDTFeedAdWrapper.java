/*
 * Wraps one GDT express feed view as an ExpressFeedAd. The loader that created it forwards that
 * view's SDK callbacks to the public on* methods, which turn them into listener calls. Exposure
 * moves status from WillPlay to Played, and clicks and closes are passed on only after that. The
 * price comes from the view's bound data.
 */
package com.seldenix.union.ad.ad.gdt;

import android.view.View;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;

public class SAGDTFeedAdWrapper extends ExpressFeedAd {
    /**
     * The single SDK view, set in the constructor and used for pricing, rendering, readiness and
     * getAdView.
     */
    private NativeExpressADView expressADView;

    @Override
    public AdPrice doGetPrice() {
        // A negative eCPM gives null; otherwise the second AdPrice value is eCPM / 100, e.g. 250
        // gives 2.5.
        int ecpm = expressADView.getBoundData().getECPM();
        if (ecpm < 0) {
            return null;
        }
        return new AdPrice(ecpm, ((float) ecpm) / 100);
    }

    @Override
    public void doRender() {

        // When bidding, the win notice is sent before render with the item's minimum price in cents, e.g.
        // 1.23 gives 123, truncated by the int cast.
        if (isBidding()) {
            int secondPriceCent = (int)(100 * getItem().getMinPrice());

            expressADView.sendWinNotification(new HashMap<String, Object>(){{
                put("expectCostPrice", secondPriceCent);//分
            }});

        }
        // The render result arrives later through the loader's onRenderSuccess or onRenderFail.
        expressADView.render();
    }

    @Override
    public View getAdView() {
        return expressADView;
    }


    @Override
    public boolean ready() {
        // Needs the SDK view to still be valid as well as the base readiness.
        return super.ready() && expressADView.isValid();
    }


    public SAGDTFeedAdWrapper(NativeExpressADView adView) {
        this.expressADView = adView;
    }

    /**
     * Any render failure maps to the fixed SAError.RENDER_FAIL_ERROR; the view argument is not
     * used.
     */
    public void onRenderFail(NativeExpressADView adView){

        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderFailure(SAError.RENDER_FAIL_ERROR);
        }

    }

    public void onRenderSuccess(NativeExpressADView adView) {

        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }

    }

    public void onADExposure(NativeExpressADView adView){

        // Only an exposure in WillPlay sends didShow and didExposure and sets Played, so repeat
        // exposures are silent.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }

    }

    public void onADClicked(NativeExpressADView adView){

        // Clicks that arrive before exposure are not forwarded.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidClick();
            }
        }

    }

    public void onADClosed(NativeExpressADView adView){

        // Close is forwarded only after exposure, like a click.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidClose();
            }
        }

    }

}
