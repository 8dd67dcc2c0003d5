/*
 * Replaces one partner's SDK and interstitial adapter in SAAdRegistration with fakes and inits the
 * SDK, so AdFlowRulesTest can drive the real flow with ads whose behaviour is set by their codeId.
 * install swaps the delegates in before initSync and keeps what it replaced; uninstall puts that
 * back. strategy feeds a placement's JSON straight to SASDKManager.handleStrategies. Adapter
 * builds an Ad for each bid or load. Ad answers at once with success or failure, ends only through
 * its timer, or reports a price parsed from a bid codeId.
 */
package com.seldenix.union.ad;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.ad.SAAdRegistration;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.core.SAAdPartnerDefinition;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdHost;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.model.AdSdk;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import standin.platform.PlatformServer;

/**
 * A partner for the flow rules, put in place of GDT's interstitial delegates. The item's codeId
 * says what its ad does: "ok" loads, "fail" fails, "slow" never answers, "bid:N" bids N cents.
 */
final class FakePartner {
    /**
     * The partner definition whose delegates install swaps out and uninstall restores.
     */
    static final SAAdPartnerDefinition DEF = SAAdPartnerDefinition.GDT;
    /**
     * What was registered before install, or null when nothing was; uninstall restores it or
     * removes the fake.
     */
    private static AdSdk savedSdk;
    private static AdAdapter savedAdapter;

    /** Inits the SDK against the stand-in platform with this partner in place. */
    static void install() {
        PlatformServer.get().reset();
        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the log base reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "fa4e0000fa4e0000");
        // Map.put hands back the replaced delegate, which is kept for uninstall. Both fakes are in
        // place before init runs.
        savedSdk = SAAdRegistration.HOST_DELEGATES().put(DEF, new Sdk());
        savedAdapter = SAAdRegistration.SLOT_DELEGATES().get(DEF).put(SAAdSlotType.Interstitial, new Adapter());
        // initSync blocks until init ends, and a false result fails the test during setup.
        assertTrue(SAAllianceAdSdk.initSync("app-rules", app, new SAAllianceAdInitParams.Builder().build()));
    }

    static void uninstall() {
        if (savedSdk == null) {
            SAAdRegistration.HOST_DELEGATES().remove(DEF);
        } else {
            SAAdRegistration.HOST_DELEGATES().put(DEF, savedSdk);
        }
        Map<SAAdSlotType, AdAdapter> slots = SAAdRegistration.SLOT_DELEGATES().get(DEF);
        if (savedAdapter == null) {
            slots.remove(SAAdSlotType.Interstitial);
        } else {
            slots.put(SAAdSlotType.Interstitial, savedAdapter);
        }
    }

    /** Serves one placement: strategy fields as JSON text, then its items. */
    static void strategy(String sposid, String fields, String... items) {
        StringBuilder ads = new StringBuilder();
        for (String item : items) {
            // Each item starts with the placement's posId and a default platformId, followed by
            // the item's own text. An item that names one of these keys overrides it, because Gson
            // keeps the last value of a repeated key. Commas go only between items.
            ads.append(ads.length() == 0 ? "" : ",").append("{\"posId\":\"").append(sposid)
                    .append("\",\"platformId\":\"10003\",").append(item).append('}');
        }
        // For strategy("5", "\"type\":1", "\"codeId\":\"okA\"") this passes
        // [{"sposid":"5","type":1,"ads":[{"posId":"5","platformId":"10003","codeId":"okA"}]}].
        SASDKManager.getInstance().handleStrategies(JsonParser.parseString(
                "[{\"sposid\":\"" + sposid + "\"," + fields + ",\"ads\":[" + ads + "]}]"));
    }

    static class Sdk extends AbstractSdkInitializer {
        Sdk() {
            super("fake");
            // The fake is marked initialized at construction, and doSetupSDK reports success at
            // once by passing a null error.
            setSDKInitialized(true);
        }

        @Override
        public void doSetupSDK(AdHost host, SAJavaConsumer<SAError> done) {
            done.accept(null);
        }

        @Override
        public String SDKVersion() {
            return "1.0";
        }

        @Override
        public int initPriority() {
            return 1;
        }

        @Override
        public void countSdkTime(SAStageTimer timer, AdHost host, boolean success) {
        }
    }

    static class Adapter extends AbstractAdAdapter {
        Adapter() {
            super("fake");
        }

        @Override
        public Object doBid(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaBiConsumer<Float, AdBase> ok, SAJavaConsumer<AdBase> late, SAJavaConsumer<SAError> fail) {
            Ad ad = new Ad();
            // setupBiddingAd wires the item, extras, timeout and the three callbacks into the ad
            // before bid starts it.
            setupBiddingAd(ad, item, extras, timeout, ok, late, fail);
            ad.bid();
            return ad;
        }

        @Override
        public AdBase doLoad(AdStrategyItem item, Object raw, Map<String, Object> extras, long timeout, SAJavaConsumer<AdBase> ok, SAJavaConsumer<AdBase> late, SAJavaConsumer<SAError> fail) {
            // An Ad that arrives as raw, such as the one doBid returned, is handed straight to ok
            // without a second load.
            if (raw instanceof Ad) {
                ok.accept((Ad) raw);
                return (Ad) raw;
            }
            Ad ad = new Ad();
            setupLoadingAd(ad, item, extras, timeout, ok, late, fail);
            ad.load();
            return ad;
        }

        @Override
        public long cacheTimeout() {
            return 60000;
        }
    }

    static class Ad extends InterstitialAd {
        @Override
        public void doBidAd() {
            answer();
        }

        @Override
        public void doLoadAd() {
            answer();
        }

        private void answer() {
            // slow only starts the timeout timer, using the bid timeout while bidding and the load
            // timeout otherwise, so this ad ends only when that timer reports a timeout.
            if (getSlotId().equals("slow")) {
                startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
            } else if (getSlotId().equals("fail")) {
                // fail reports NO_AVAILABLE_AD at once, and any other codeId succeeds at once.
                opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(SAError.NO_AVAILABLE_AD, null));
            } else {
                opWithLock(defaultSuccessTestAndSetBlock(), this::doHandleAdSuccess);
            }
        }

        @Override
        public AdPrice doGetPrice() {
            // Only bid codeIds have a price; every other codeId returns null.
            if (!getSlotId().startsWith("bid:")) {
                return null;
            }
            // bid:500 parses to 500 cents, giving AdPrice(500, 5.0); a non-numeric tail throws
            // NumberFormatException.
            float cents = Float.parseFloat(getSlotId().substring(4));
            return new AdPrice(cents, cents / 100f);
        }

        /**
         * Showing does nothing, because the rule tests only load.
         */
        @Override
        public void doShowAtActivity(Activity activity) {
        }
    }
}
