/*
 * Gives one Activity a single entry point for loading, showing, pausing and bidding on several ad
 * formats. Each public load method turns its format into an integer type code. It then goes
 * through dispatchLoad or dispatchNativeLoad to a deal method, which builds the matching renderer
 * with the weak Activity reference and this instance. Show, pause, resume, price and bidding calls
 * act on the public ad fields. This class reads those fields but never assigns them, so these
 * calls do nothing, or fall back to a default, until the fields are set. Activity RESUME and STOP
 * events, heard through the lifecycle library, drive onActivityResume and onActivityStop.
 */
package com.seldenix.ssp.ad.countdown;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;
import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.banner.NativeBannerAd;
import com.seldenix.ssp.ad.impl.expressfeed.ExpressFeedAdImpl;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdImpl;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;
import com.seldenix.ssp.ad.interstitial.InterstitialAdImpl;
import com.seldenix.ssp.ad.splash.SplashAdRenderer;
import com.seldenix.ssp.ad.stream.StreamAdImpl;
import com.seldenix.ssp.ad.feed.NmFeedAdLoader;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.github.ykrank.androidlifecycle.event.ActivityEvent;
import com.github.ykrank.androidlifecycle.lifecycle.LifeCycleListener;
import com.github.ykrank.androidlifecycle.manager.ActivityLifeCycleManager;

import java.lang.ref.WeakReference;

public class AllianceAdImpl implements SAAllianceAd {
    /**
     * One public slot per format, read by the show, pause, resume, price and bidding methods; each
     * stays null until something outside this class assigns it.
     */
    public SplashAdRenderer splashAd;
    public NativeBannerAd bannerAd;
    public InterstitialAdImpl interstitialAd;
    public NMRewardVideoAdImpl rewardVideoAd;
    public NMNativeFeedAdImpl nativeFeedAd;
    public ExpressFeedAdImpl expressFeedAd;
    public StreamAdImpl streamAd;
    /**
     * Weak, so holding this object does not keep the Activity alive; it stays null if the Activity
     * was already destroyed at construction.
     */
    private WeakReference<Activity> activityRef = null;
    public static boolean enabled = true;
    public static int timeoutMillis = 3000;

    /**
     * Returns early when the Activity is already destroyed, leaving activityRef null and
     * registering no listeners; the deal methods then pass that null reference on to the
     * renderers.
     */
    protected AllianceAdImpl(Activity activity) {
        if (AndroidLifeCycle.isDestroy(activity)) {
            return;
        }
        activityRef = new WeakReference<Activity>(activity);
        if (AndroidLifeCycle.isDestroy(activityRef.get())) {
            return;
        }
        // 快速创建ActivityLifeCycleManager
        ActivityLifeCycleManager lifeCycleManager = AndroidLifeCycle.with(activityRef.get());
        // Without a manager no lifecycle events arrive, so pausing and resuming happen only if a
        // caller invokes onActivityStop or onActivityResume directly.
        if (lifeCycleManager == null) {
            return;
        }

        // START, PAUSE and DESTROY only log; RESUME and STOP are the only events that forward to
        // this object's resume and pause methods.
        lifeCycleManager.listen(ActivityEvent.START, new LifeCycleListener() {
            @Override
            public void accept() {
                Log.e("ADallianceLog", "AndroidLifeCycle  ActivityEvent.START");
            }
        });
        lifeCycleManager.listen(ActivityEvent.RESUME, new LifeCycleListener() {
            @Override
            public void accept() {
                Log.e("ADallianceLog", "AndroidLifeCycle  ActivityEvent.RESUME");
                onActivityResume();
            }
        });
        lifeCycleManager.listen(ActivityEvent.PAUSE, new LifeCycleListener() {
            @Override
            public void accept() {
                Log.e("ADallianceLog", "AndroidLifeCycle  ActivityEvent.PAUSE");
            }
        });
        lifeCycleManager.listen(ActivityEvent.STOP, new LifeCycleListener() {
            @Override
            public void accept() {
                Log.e("ADallianceLog", "AndroidLifeCycle  ActivityEvent.STOP");
                onActivityStop();
            }
        });
        lifeCycleManager.listen(ActivityEvent.DESTROY, new LifeCycleListener() {
            @Override
            public void accept() {
                Log.e("ADallianceLog", "AndroidLifeCycle  ActivityEvent.DESTROY");
            }
        });

    }

    @Override
    public void loadSASplashAd(SAAllianceAdParams supplyAdParams, ViewGroup container, int countdown, SASplashAdLoadListener listener) {
        // Splash is type 1 and the only format that passes a real countdown; every other load call
        // passes -1 in that slot.
        dispatchLoad(supplyAdParams, 1, 0, countdown, container, listener);
    }

    @Override
    public void loadSABannerAd(SAAllianceAdParams supplyAdParams, ViewGroup container, SABannerAdLoadListener listener) {
        dispatchLoad(supplyAdParams, 4, 0, -1, container, listener);
    }

    @Override
    public void loadSAExpressFeedAd(SAAllianceAdParams supplyAdParams, ViewGroup container, SAExpressFeedAdLoadListener listener) {
        // Type 3 with typeConfig 0 selects the express feed path in dispatchLoad.
        dispatchLoad(supplyAdParams, 3, 0, -1, null, listener);
    }

    @Override
    public void loadSAInterstitialAd(SAAllianceAdParams supplyAdParams, SAInterstitialAdLoadListener listener) {
        dispatchLoad(supplyAdParams, 5, 0, -1, null, listener);
    }

    @Override
    public void loadSARewardAd(SAAllianceAdParams supplyAdParams, SARewardVideoAdLoadListener listener) {
        dispatchLoad(supplyAdParams, 6, 0, -1, null, listener);
    }

    @Override
    public void loadSAStreamAd(SAAllianceAdParams supplyAdParams, SAStreamAdLoadListener listener) {
        dispatchLoad(supplyAdParams, 2, 0, -1, null, listener);
    }

    @Override
    public void loadSAUnifiedFeedAd(SAAllianceAdParams supplyAdParams, SAUnifiedFeedAdLoadListener listener) {
        // Same type 3 as the express feed, but typeConfig 1 sends it to the unified feed loader,
        // which receives type 7 rather than 3.
        dispatchLoad(supplyAdParams, 3, 1, -1, null, listener);
    }

    @Override
    public void loadSANativeFeedAd(SAAllianceAdParams supplyAdParams, SANativeFeedAdLoadListener listener) {
        // Native feed uses its own dispatcher; the -1 lands in that method's typeConfig parameter,
        // which it does not read.
        dispatchNativeLoad(supplyAdParams, 3, -1, listener);

    }

    @Override
    public String getECPM() {
        return queryEcpm();
    }

    @Override
    public void showSplash(ViewGroup container) {
        // Like every show method, this does nothing while the matching field is null.
        showAd(1, null, container);
    }

    @Override
    public void showBanner(ViewGroup container) {
        showAd(4, null, container);
    }

    @Override
    public void showFeedAd(ViewGroup container)
    {
        showAd(3, null, container);
    }

    @Override
    public void onActivityStop() {
        if (splashAd != null) {
            splashAd.pause();
        }
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
        if (expressFeedAd != null)
        {
            expressFeedAd.pause();
        }

    }


    @Override
    public void onActivityResume() {
        // Resumes the same three formats that onActivityStop pauses, so the two stay symmetric.
        if (splashAd != null) {
            splashAd.resume();
        }
        if (interstitialAd != null) {
            interstitialAd.resume();
        }

        if (expressFeedAd != null)
        {
            expressFeedAd.resume();
        }
    }

    @Override
    public void showInterstitial(Activity context) {
        showAd(5, context, null);
    }

    @Override
    public void showRewardAd(Activity context) {
        showAd(6, context, null);
    }

    @Override
    public void reportBiddingSucceed(boolean biddingSucceed) {
        reportBidding(biddingSucceed);
    }

    // typeConfig 1: unified feed, 0: the regular ad types
    private void dispatchLoad(SAAllianceAdParams supplyAdParams, int adType, int typeConfig, int countdown, ViewGroup container, BaseAdLoadListener listener) {
        // Any adType or typeConfig outside the handled pairs falls through every branch: nothing
        // is loaded and the listener is never called.
        if (typeConfig == 1) {
            if (adType == 3) {
                // The listener casts rely on each public load method passing the listener type
                // that matches its adType; a mismatched pair would throw ClassCastException.
                dealUnifiedFeedAd(7, supplyAdParams, (SAUnifiedFeedAdLoadListener) listener);
            }
        } else if (typeConfig == 0) {
            if (adType == 1) {
                dealSplashAd(1, countdown, supplyAdParams, container, (SASplashAdLoadListener) listener);
            } else if (adType == 4) {
                dealBannerAd(4, supplyAdParams, container, (SABannerAdLoadListener) listener);
            } else if (adType == 3) {
                dealExpressFeedAd(3, supplyAdParams, container, (SAExpressFeedAdLoadListener) listener);
            } else if (adType == 5) {
                dealInterstitialAd(5, supplyAdParams, (SAInterstitialAdLoadListener) listener);
            } else if (adType == 6) {
                dealRewardAd(6, supplyAdParams, (SARewardVideoAdLoadListener) listener);
            } else if (adType == 2) {
                dealStreamAd(2, supplyAdParams, (SAStreamAdLoadListener) listener);
            }
        }
    }

    private void dispatchNativeLoad(SAAllianceAdParams supplyAdParams, int adType, int typeConfig, BaseAdLoadListener listener) {

        // Only type 3 is handled; any other adType loads nothing.
        if (adType == 3) {
            dealNativeFeedAd(3, supplyAdParams, (SANativeFeedAdLoadListener) listener);
        }
    }


    private void dealSplashAd(int adType, int countdown, SAAllianceAdParams params, ViewGroup container, SASplashAdLoadListener listener) {
        Log.i("ADallianceLog", "dealSplashAd load");
        // The new object is not stored here; it receives this instance along with the weak
        // Activity reference and the listener.
        new SplashAdRenderer(adType, activityRef, container, countdown, params, listener, this);
    }

    private void dealBannerAd(int adType, SAAllianceAdParams params, ViewGroup container, SABannerAdLoadListener listener) {
        Log.i("ADallianceLog", "dealBannerAd load");
        new NativeBannerAd(adType, activityRef, container, params, listener, this);
    }

    private void dealExpressFeedAd(int adType, SAAllianceAdParams params, ViewGroup container, SAExpressFeedAdLoadListener listener) {
        Log.i("ADallianceLog", "dealExpressFeedAd load");
        new ExpressFeedAdImpl(adType, activityRef, params, listener, this);
    }

    private void dealNativeFeedAd(int adType, SAAllianceAdParams params, SANativeFeedAdLoadListener listener) {
        Log.i("ADallianceLog", "dealNativeFeedAd load");
        new NMNativeFeedAdImpl(adType, activityRef, params, listener, this);
    }

    private void dealInterstitialAd(int adType, SAAllianceAdParams params, SAInterstitialAdLoadListener listener) {
        Log.i("ADallianceLog", "dealInterstitialAd load");
        new InterstitialAdImpl(adType, activityRef, params, listener, this);
    }

    private void dealRewardAd(int adType, SAAllianceAdParams params, SARewardVideoAdLoadListener listener) {
        Log.i("ADallianceLog", "dealRewardAd load");
        new NMRewardVideoAdImpl(adType, activityRef, params, listener, this);
    }

    private void dealStreamAd(int adType, SAAllianceAdParams params, SAStreamAdLoadListener listener) {
        Log.i("ADallianceLog", "dealStreamAd load");
        new StreamAdImpl(adType, activityRef, params, listener, this);
    }

    private void dealUnifiedFeedAd(int adType, SAAllianceAdParams params, SAUnifiedFeedAdLoadListener listener) {
        Log.i("ADallianceLog", "dealUnifiedFeedAd load");
        new NmFeedAdLoader(adType, activityRef, params, listener, this);
    }


    /**
     * Interstitial (5) and reward (6) take an Activity, while the others take a container. Type 3
     * shows only the express feed, and type 2 has no branch, so stream ads are not shown from
     * here.
     */
    private void showAd(int adType, Activity context, ViewGroup container) {
        if (adType == 1) {
            if (splashAd != null) {
                splashAd.show3(container);
            }
        } else if (adType == 4) {
            if (bannerAd != null) {
                bannerAd.show(container);
            }
        } else if (adType == 5) {
            if (interstitialAd != null) {
                interstitialAd.show2(context);
            }
        } else if (adType == 6) {
            if (rewardVideoAd != null) {
                rewardVideoAd.ShowReward(context);
            }
        } else if (adType == 3) {

            if (expressFeedAd != null) {
                expressFeedAd.show(container);
            }
        }
    }

    /**
     * Only the first non-null field, in the fixed order interstitial, splash, banner, reward,
     * native feed, express feed, stream, receives the result. For example, with both splashAd and
     * bannerAd set, only splashAd is told; with all fields null, the call does nothing.
     */
    public void reportBidding(boolean bidding) {
        if (interstitialAd != null) {
            interstitialAd.reportBiddingSucceed(bidding);
        } else if (splashAd != null) {
            splashAd.reportBiddingSucceed(bidding);
        } else if (bannerAd != null) {
            bannerAd.reportBiddingSucceed(bidding);
        } else if (rewardVideoAd != null) {
            rewardVideoAd.reportBiddingSucceed(bidding);
        } else if (nativeFeedAd != null) {
            nativeFeedAd.reportBiddingSucceed(bidding);
        } else if (expressFeedAd != null) {
            expressFeedAd.reportBiddingSucceed(bidding);
        } else if (streamAd != null) {
            streamAd.reportBiddingSucceed(bidding);
        }
    }

    private String queryEcpm() {
        // The string -1 is returned when every field is null. Otherwise the price comes from the
        // first non-null field in the same order reportBidding uses, so the price and the bidding
        // result refer to the same ad.
        String price = "-1";
        if (interstitialAd != null) {
            price = interstitialAd.getPrice();
        } else if (splashAd != null) {
            price = splashAd.getPrice();
        } else if (bannerAd != null) {
            price = bannerAd.getPrice();
        } else if (rewardVideoAd != null) {
            price = rewardVideoAd.getRewardPriceECPM();
        } else if (nativeFeedAd != null) {
            price = nativeFeedAd.getNativeFeedECPM();
        } else if (expressFeedAd != null) {
            price = expressFeedAd.getPrice();
        } else if (streamAd != null) {
            price = streamAd.getPrice();
        }
        return price;
    }

}
