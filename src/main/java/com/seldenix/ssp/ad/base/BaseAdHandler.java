/*
 * Base class for ad handlers that waits for load results, routes ad clicks and sends tracking
 * URLs. onLoadAd, onAllAdError and onAllAdLoadTimeOut count callbacks in atomic counters and call
 * the listener only when a count reaches its threshold, choosing the callback by the listener's
 * runtime type. Clicks go through dealAdClick, which first sends the click monitors and then opens
 * a web landing page, an APK download dialog or a deep link, falling back to the web page when a
 * deep link cannot open. Every report method fills placeholders through replaceURL, which reads
 * and writes static fields of SAAllianceAdParams. The static crequestID_ is shared by all
 * instances and drops repeat click reports.
 */
package com.seldenix.ssp.ad.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.cache.RequestTimeCache;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.BaseAdLoadListener;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.api.stream.SAStreamAd;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.banner.BannerAdInfo;
import com.seldenix.ssp.ad.bean.Ca;
import com.seldenix.ssp.ad.bean.Ledowncomptrs;
import com.seldenix.ssp.ad.bean.Ledownstarttrs;
import com.seldenix.ssp.ad.bean.Ledp;
import com.seldenix.ssp.ad.bean.Lurl;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.Monitor;
import com.seldenix.ssp.ad.bean.Nurl;
import com.seldenix.ssp.ad.bean.Pa;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.countdown.AdDataInfo;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.HttpRequest;
import com.seldenix.ssp.ad.imageloader.DownLoadTask;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdView;
import com.seldenix.ssp.ad.utils.ADXUtil;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.MD5Util;
import com.seldenix.ssp.ad.view.AppDownloadDialog;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * T fixes the listener type. The dispatch in onLoadAd casts the listener to one of the known load
 * listener interfaces, so a listener that matches none of them gets no success callback.
 */
public class BaseAdHandler<T extends BaseAdLoadListener> {
    /**
     * h5
     */
    protected static final int LDP_TYPE_H5 = 0;

    /**
     * app
     */
    protected static final int LDP_TYPE_APP_DOWNLOAD = 1;

    /**
     * deeplink
     */
    protected static final int LDP_TYPE_DEEP_LINK = 2;

    /**
     * lemon price placeholder
     */
    private static final String LEMON_PRICE = "__LEMON__PRICE__";

    /**
     * Placeholder replaced by the thirdPosId argument. The replacement happens only when the URL
     * contains both this and SDK_ID_CONTENT. In the show, click and deep-link reports it also
     * needs the item's own sdkid to be empty.
     */
    private static final String NTAG_ID_CONTENT = "__NTAGID__";

    /**
     * Placeholder replaced by the sdkId argument, under the same conditions as NTAG_ID_CONTENT.
     * Calls made inside this class pass empty strings, so a replacement there just removes both
     * placeholders.
     */
    private static final String SDK_ID_CONTENT = "__SDKID__";

    /**
     * Held weakly so the handler does not keep the Activity alive. The web view, the download
     * dialog and deep links all need it, and they are skipped or fall back when it has been
     * cleared.
     */
    protected WeakReference<Activity> mWeakActivity;
    /**
     * Receives the final success or error. onLoadAd checks its runtime type to choose which load
     * callback to call.
     */
    protected T mAdLoadListener;
    protected SAAllianceAdParams mParams;
    protected String mThirdPosId;
    protected String mSdkId;
    /**
     * Static, so every handler in the process shares it. It holds the crequestid of the last click
     * that reportCAMonitor accepted, and a repeat click for that same id is not reported.
     */
    static String crequestID_="";
    protected String mOriginId="";
    protected String mPlatformId="";
    protected String mGroupId="";
    /**
     * Starts as null. In that case reportBiddingSucceed sends nothing, because the monitor methods
     * return on null data, and reportAdRenderResultConsoleMessage returns early.
     */
    protected SAAllianceAdData mAdData = null;
    protected AdDataInfo mAdDataInfo=null;

    protected long mRequestTime = 0;
    protected String mThirdSdkVersion = "";
    protected AdMarker mSerialRequestCallback;
    protected com.seldenix.ssp.ad.countdown.AllianceAdImpl mSallianceAdImpl;
    /**
     * Number of onLoadAd calls to wait for before delivering. It starts at 0, and with 0 the first
     * call already delivers.
     */
    protected AtomicInteger mAdResultCount = null;
    /**
     * Threshold for onAllAdError and onAllAdLoadTimeOut: an error is forwarded only once the
     * shared error count reaches it. It starts at 0, so as constructed the first error already
     * passes.
     */
    private AtomicInteger mSDKAdCount = null;
    /**
     * Errors and timeouts increment this same counter, so they count toward one total.
     */
    private AtomicInteger mCallbackErrorCount = null;
    /**
     * Counts every onLoadAd call, including calls made with a null ad.
     */
    private AtomicInteger mCallbackLoadCount = null;
    /**
     * Raw list of the non-null ads passed to onLoadAd, in call order. Single-ad callbacks use its
     * first element.
     */
    private ArrayList mAdList = null;

    /**
     * All counters start at zero and the ad list starts empty. No method in this class resets
     * them, so one instance tracks one round of load callbacks.
     */
    public BaseAdHandler(WeakReference<Activity> activity, String thirdPosId,
                         String sdkName,
                         SAAllianceAdParams params,
                         T listener, AdMarker serialRequestCallback, com.seldenix.ssp.ad.countdown.AllianceAdImpl sallianceAdImpl) {
        this.mWeakActivity = activity;
        this.mParams = params;
        this.mThirdPosId = thirdPosId;
        this.mSdkId = sdkName;
        this.mSerialRequestCallback = serialRequestCallback;
        mAdResultCount = new AtomicInteger(0);
        mSDKAdCount = new AtomicInteger(0);
        mCallbackErrorCount = new AtomicInteger(0);
        mCallbackLoadCount = new AtomicInteger(0);
        mAdLoadListener = listener;
        mAdList = new ArrayList();
        mSallianceAdImpl = sallianceAdImpl;
    }

    /**
     * Records one failed source. The listener hears about it only when the error count has reached
     * mSDKAdCount, and then always with the fixed code 100005 and fixed text; the code and message
     * arguments are only used for logging, if at all.
     */
    protected void onAllAdError(int code, String message) {
        if (mCallbackErrorCount == null) {
            mCallbackErrorCount = new AtomicInteger(0);
        }
        mCallbackErrorCount.incrementAndGet();
        LogX.d(this, "###### on all ad error, callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; call load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()));

        // Example: with mSDKAdCount at 2, the first error returns here and the second goes on to
        // onError.
        if (mCallbackErrorCount.get() < mSDKAdCount.get()) {
            return;
        }
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(100005, "广告加载失败");
        }
    }

    /**
     * Forwards one failure at once with code 100005. It does not touch the counters that
     * onAllAdError uses.
     */
    protected void onAdError(String message) {
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(100005, message);
        }
    }
    /**
     * Same as onAdError but uses code 100006, which is also the code onLoadAd uses when a round
     * ends with no ads.
     */
    protected void onAdShowError(String message) {
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(100006, message);
        }
    }

    /**
     * Timeouts increment the same error counter as onAllAdError, so errors and timeouts together
     * can reach the mSDKAdCount threshold.
     */
    protected void onAllAdLoadTimeOut() {
        if (mCallbackErrorCount == null) {
            mCallbackErrorCount = new AtomicInteger(0);
        }
        mCallbackErrorCount.incrementAndGet();
        LogX.d(this, "###### on all ad time out, callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; call load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()));

        if (mCallbackErrorCount.get() < mSDKAdCount.get()) {
            return;
        }

        // Only splash listeners have a timeout callback. For any other listener type, a timeout
        // that passes the threshold is dropped without a callback.
        if (mAdLoadListener != null && mAdLoadListener instanceof SASplashAdLoadListener) {
            ((SASplashAdLoadListener) mAdLoadListener).onTimeOut();
        }
    }

    /**
     * Called once per load result. A null ad still counts toward mAdResultCount, so a source that
     * returned nothing still lets the round finish. Example: with mAdResultCount at 2, the first
     * call returns at the count check. The second call delivers the list, or error 100006 if both
     * ads were null.
     */
    protected void onLoadAd(BaseAllianceAd ad) {
        if (mCallbackLoadCount == null) {
            mCallbackLoadCount = new AtomicInteger(0);
        }
        mCallbackLoadCount.incrementAndGet();
        LogX.d(this, "###### on all ad load, callback load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()) + "; ad result count: " + (mAdResultCount == null ? 0 : mAdResultCount.get()));

        if (ad != null) {
            mAdList.add(ad);
        }

        if (mCallbackLoadCount.get() < mAdResultCount.get()) {
            return;
        }
        if (mAdList == null || mAdList.isEmpty()) {
            if (mAdLoadListener != null) {
                mAdLoadListener.onError(100006, "广告加载数据为空");
            }
            return;
        }

        if (mAdLoadListener == null) {
            return;
        }
        // The instanceof checks run in order and the first match wins. Splash, reward video,
        // interstitial and stream listeners get only the first collected ad. Banner, express feed
        // and unified feed listeners get the whole list.
        if (mAdLoadListener instanceof SASplashAdLoadListener) {
            ((SASplashAdLoadListener) mAdLoadListener).onSplashAdLoad((SASplashAd) mAdList.get(0));
        } else if (mAdLoadListener instanceof SABannerAdLoadListener) {
            // The banner view comes from the ad passed in this call, not from the list. So the
            // call that completes the round must carry a non-null BannerAdInfo.
            BannerAdInfo bannerAdInfo = (BannerAdInfo) ad;
            ((SABannerAdLoadListener) mAdLoadListener).onBannerAdLoad(mAdList, bannerAdInfo.adView);
        } else if (mAdLoadListener instanceof SAExpressFeedAdLoadListener) {
            ((SAExpressFeedAdLoadListener) mAdLoadListener).onExpressFeedAdLoad(mAdList);
        } else if (mAdLoadListener instanceof SAUnifiedFeedAdLoadListener) {
            ((SAUnifiedFeedAdLoadListener) mAdLoadListener).onUnifiedFeedAdLoad(mAdList);
        } else if (mAdLoadListener instanceof SARewardVideoAdLoadListener) {
            ((SARewardVideoAdLoadListener) mAdLoadListener).onRewardVideoAdLoad((SARewardVideoAd) mAdList.get(0));
        } else if (mAdLoadListener instanceof SAInterstitialAdLoadListener) {
            ((SAInterstitialAdLoadListener) mAdLoadListener).onInterstitialAdLoad((SAInterstitialAd) mAdList.get(0));
        } else if (mAdLoadListener instanceof SAStreamAdLoadListener) {
            ((SAStreamAdLoadListener) mAdLoadListener).onStreamAdLoad((SAStreamAd) mAdList.get(0));
        } else if (mAdLoadListener instanceof SANativeFeedAdLoadListener) {
            // As with banners, the native data and impl come from this call's ad, which must be a
            // non-null NMNativeFeedAdView.
            NMNativeFeedAdView nativeAdInfo = (NMNativeFeedAdView) ad;
            ((SANativeFeedAdLoadListener) mAdLoadListener).onNativeFeedAdLoad(nativeAdInfo.adData, nativeAdInfo.mNMNativeFeedAdImpl);
        }
    }

    /**
     * Sends the click monitors before checking material, so a click is reported even when there is
     * nothing to open. It then routes by landing page type: 0 opens the web page, 1 shows the
     * download dialog, 2 tries a deep link.
     */
    protected void dealAdClick(Material material, SAAllianceAdData adData) {
        reportCAMonitor("", "", adData);
        if (material ==  null) {
            return;
        }
        // Any type other than 0, 1 or 2 leads to no navigation, although the click report has
        // already been sent.
        int ldpType = material.getLdptype();
        if (ldpType == LDP_TYPE_H5) {
            dealH5(adData);
        } else if (ldpType == LDP_TYPE_APP_DOWNLOAD) {
            dealAppDownload(material,adData);
        } else if (ldpType == LDP_TYPE_DEEP_LINK) {
            dealDeepLink(material.getDeeplink(), adData);
        }
    }

    /**
     * Opens the deep link only when an installed activity can handle it. Otherwise it falls back
     * to the web landing page: for an empty link, a parse failure, a cleared Activity, or no
     * resolving activity. The deep-link monitor is sent only on the path that starts the activity.
     */
    private void dealDeepLink(String deepLink, SAAllianceAdData adData) {
        if (TextUtils.isEmpty(deepLink)) {
            dealH5(adData);
            return;
        }
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME accepts both intent: URIs and plain scheme URIs. A malformed
            // string throws, which leaves intent null, and the check below then takes the
            // fallback.
            intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
            // Adding the browsable category and clearing the component and selector limits the
            // intent to activities that accept browsable links. An explicit component named inside
            // the URI is therefore ignored.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // setFlags replaces any flags parsed from the URI, so FLAG_ACTIVITY_NEW_TASK is the
            // only flag left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Activity activity = mWeakActivity.get();
        if (intent == null || activity == null) {
            dealH5(adData);
        } else {
            // A null result means nothing installed handles the link, and starting it anyway would
            // throw ActivityNotFoundException.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                //未找到可处理的活动
                dealH5(adData);
            } else {
                reportLEDPMonitor("", "", adData);
                // Request code -1 means no result is expected. The boolean this call returns is
                // not checked.
                activity.startActivityIfNeeded(intent, -1);
            }
        }
    }

    /**
     * Opens SAAllianceWebViewActivity with the full ad data as an extra, then sends the
     * landing-page click monitors. If the Activity is gone, neither step happens. Putting adData
     * into the intent requires SAAllianceAdData to be Parcelable or Serializable.
     */
    private void dealH5(SAAllianceAdData adData) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        Intent intent = new Intent(mWeakActivity.get(), SAAllianceWebViewActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", adData);
        mWeakActivity.get().startActivity(intent);
        // Runs after startActivity returns, so the monitor is sent only if the launch call did not
        // throw.
        reportLDPCAMonitor("", "", adData);
    }
    /**
     * Asks the user before downloading. Nothing is downloaded or reported until the positive
     * button is pressed, and the cancel listener itself does nothing.
     */
    private void dealAppDownload(Material material, SAAllianceAdData adData) {
        if (material ==  null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        AppDownloadDialog downloadDialog = new AppDownloadDialog(mWeakActivity.get());
        downloadDialog.setTitle(material.getApkname());
        downloadDialog.setNegativeButton(R.string.nm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        downloadDialog.setPositiveButton(R.string.nm_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The APK is saved in a per-package folder under the app's external cache.
                // Example: package com.example.app with apkname Game gives a file
                // nmssp_download/com.example.app/Game.apk under that cache directory.
                String cacheDir = mWeakActivity.get().getExternalCacheDir() + "/nmssp_download/"+material.getPackagename();

                String fileName = material.getApkname()+".apk";
                Toast.makeText(mWeakActivity.get(),"正在下载app",Toast.LENGTH_LONG).show();
                // Sent before the download starts, whether or not the download later succeeds.
                reportLedownstarttrsMonitor("", "", adData);
                // Install and the completion monitor run only on success. A failed download is
                // dropped with no report and no retry.
                DownLoadTask.downloadFile(material.getLdp(), cacheDir, fileName,new DownLoadTask.DownLoadTaskListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        //安装apk
                        DeviceUtil.installApk(mWeakActivity.get(),cacheDir,fileName);
                        reportLedowncomptrsMonitor("", "", adData);
                    }
                    @Override
                    public void onFailed(Exception e) {}
                });
                // Runs right after the download is started, not when it finishes. It uses the
                // mAdData field rather than the adData parameter.
                AdReporter.getInstance().report(8,3,0,String.valueOf(System.currentTimeMillis()),mAdData);

            }
        });
        downloadDialog.show();
    }


    /**
     * strFind is compiled as a regular expression, so metacharacters in a placeholder change what
     * it matches. strReplace follows Matcher.replaceAll rules, where '$' and '\' are special.
     * Every match is replaced, and both strings are printed to standard output on each call.
     */
    protected String replaceAllString(String strInitial, String strFind, String strReplace) {
        Pattern pattern = Pattern.compile(strFind);
        System.out.println("initial String: " + strInitial);
        String resultStr1 = pattern.matcher(strInitial).replaceAll(strReplace);
        System.out.println("String after replacing 1st Match: " + resultStr1);
        return resultStr1;
    }

    /**
     * Fills every known macro placeholder in one URL from static SAAllianceAdParams values, and
     * also writes several of those statics, which affects all handlers and later reports. The
     * order is: click geometry first, then derived time, position and hash values are computed,
     * then the rest are replaced.
     */
    private String replaceURL(String url) {
        // A click before any impression finds no timestamp yet: take the current time.
        if (TextUtils.isEmpty(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE)) {
            // Storing this value means later reports that do not refresh the timestamp reuse it.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = System.currentTimeMillis() + "";
        }
        String url1 = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        String url2 = replaceAllString(url1, SAAllianceAdParams.__LEMON__PROGRESS__, SAAllianceAdParams.__LEMON__PROGRESS__VALUE);
        String url3 = replaceAllString(url2, SAAllianceAdParams.__LEMON__C_DOWN_X__, SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE);
        String url4 = replaceAllString(url3, SAAllianceAdParams.__LEMON__C_DOWN_Y__, SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE);
        String url5 = replaceAllString(url4, SAAllianceAdParams.__LEMON__C_UP_X__, SAAllianceAdParams.__LEMON__C_UP_X__VALUE);
        String url6 = replaceAllString(url5, SAAllianceAdParams.__LEMON__C_UP_Y__, SAAllianceAdParams.__LEMON__C_UP_Y__VALUE);
        String url7 = replaceAllString(url6, SAAllianceAdParams.__LEMON__C_UP_TIME__, SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE);
        String url8 = replaceAllString(url7, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__VALUE);
        String url9 = replaceAllString(url8, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__VALUE);
        String url10 = replaceAllString(url9, SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__, SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__VALUE);
        String url11 = replaceAllString(url10, SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__, SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__VALUE);
        String url12 = replaceAllString(url11, SAAllianceAdParams.__LEMON__WIDTH__, SAAllianceAdParams.__LEMON__WIDTH__VALUE);
        String url13 = replaceAllString(url12, SAAllianceAdParams.__LEMON__HEIGHT__, SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
        String url14 = replaceAllString(url13, SAAllianceAdParams.__LEMON__CLICK_ID__, SAAllianceAdParams.__LEMON__CLICK_ID__VALUE);
        String url15 = replaceAllString(url14, SAAllianceAdParams.__LEMON__CLICKAREA__, SAAllianceAdParams.__LEMON__CLICKAREA__VALUE);
        // The plain DOWN and UP coordinate macros reuse the C_ click values, so both spellings get
        // the same numbers.
        String url16 = replaceAllString(url15, SAAllianceAdParams.__LEMON__DOWN_X__, SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE);
        String url17 = replaceAllString(url16, SAAllianceAdParams.__LEMON__DOWN_Y__, SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE);
        String url18 = replaceAllString(url17, SAAllianceAdParams.__LEMON__UP_X__, SAAllianceAdParams.__LEMON__C_UP_X__VALUE);
        String url19 = replaceAllString(url18, SAAllianceAdParams.__LEMON__UP_Y__, SAAllianceAdParams.__LEMON__C_UP_Y__VALUE);

        // Event start is the stored start time in milliseconds. The SECOND variant is the same
        // time in whole seconds. Event end is the current timestamp value.
        SAAllianceAdParams.__LEMON__EVENT_TIME_START__VALUE = SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE + "";
        SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__VALUE = (int) (SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE / 1000) + "";
        SAAllianceAdParams.__LEMON__EVENT_TIME_END__VALUE = SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE + "";
        // Duration is whole seconds between start and end, with each time truncated to seconds
        // before subtracting. Example: start 12000 ms and timestamp "17500" give 17 - 12 = 5. The
        // timestamp must parse as a long here and for TSS; a non-numeric value throws
        // NumberFormatException.
        SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE = (int) ((Long.parseLong(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE) / 1000) - (SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE / 1000)) + "";

        // The ABS variants are copies of the click coordinates, not separately measured values.
        SAAllianceAdParams.__LEMON__DOWN_X_ABS__VALUE = SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE;
        SAAllianceAdParams.__LEMON__DOWN_Y_ABS__VALUE = SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE;
        SAAllianceAdParams.__LEMON__UP_X_ABS__VALUE = SAAllianceAdParams.__LEMON__C_UP_X__VALUE;
        SAAllianceAdParams.__LEMON__UP_Y_ABS__VALUE = SAAllianceAdParams.__LEMON__C_UP_Y__VALUE;
        // GPS values are cleared on every call, so any GPS placeholder becomes an empty string.
        SAAllianceAdParams.__LEMON__GPS_LON__VALUE = "";
        SAAllianceAdParams.__LEMON__GPS_LAT__VALUE = "";
        // TSS is the current timestamp in whole seconds; for example "17500" becomes 17.
        SAAllianceAdParams.__LEMON__TSS__VALUE = ((int) (Long.parseLong(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE) / 1000)) + "";
        SAAllianceAdParams.__LEMON__VD__VALUE = SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE;
        // The IP comes from AdReporter.clientIp. The IMEI and Android ID hashes are recomputed
        // from the raw values on each call.
        SAAllianceAdParams.__LEMON__IP__VALUE = AdReporter.clientIp;
        SAAllianceAdParams.__LEMON__IMEIMD5__VALUE = MD5Util.getMD5(SAAllianceAdParams.__LEMON__IMEI__VALUE);
        SAAllianceAdParams.__LEMON__ANDROIDIDMD5__VALUE = MD5Util.getMD5(SAAllianceAdParams.__LEMON__ANDROIDID__VALUE);
        String url20 = replaceAllString(url19, SAAllianceAdParams.__LEMON__EVENT_TIME_START__, SAAllianceAdParams.__LEMON__EVENT_TIME_START__VALUE);
        String url21 = replaceAllString(url20, SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__, SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__VALUE);
        String url22 = replaceAllString(url21, SAAllianceAdParams.__LEMON__EVENT_TIME_END__, SAAllianceAdParams.__LEMON__EVENT_TIME_END__VALUE);
        String url23 = replaceAllString(url22, SAAllianceAdParams.__LEMON__VIDEO_DURATION__, SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE);
        String url24 = replaceAllString(url23, SAAllianceAdParams.__LEMON__DOWN_X_ABS__, SAAllianceAdParams.__LEMON__DOWN_X_ABS__VALUE);
        String url25 = replaceAllString(url24, SAAllianceAdParams.__LEMON__DOWN_Y_ABS__, SAAllianceAdParams.__LEMON__DOWN_Y_ABS__VALUE);
        String url26 = replaceAllString(url25, SAAllianceAdParams.__LEMON__UP_X_ABS__, SAAllianceAdParams.__LEMON__UP_X_ABS__VALUE);
        String url27 = replaceAllString(url26, SAAllianceAdParams.__LEMON__UP_Y_ABS__, SAAllianceAdParams.__LEMON__UP_Y_ABS__VALUE);

        String url28 = replaceAllString(url27, SAAllianceAdParams.__LEMON__GPS_LON__, SAAllianceAdParams.__LEMON__GPS_LON__VALUE);
        String url29 = replaceAllString(url28, SAAllianceAdParams.__LEMON__GPS_LAT__, SAAllianceAdParams.__LEMON__GPS_LAT__VALUE);
        String url30 = replaceAllString(url29, SAAllianceAdParams.__LEMON__TSS__, SAAllianceAdParams.__LEMON__TSS__VALUE);
        String url31 = replaceAllString(url30, SAAllianceAdParams.__LEMON__VD__, SAAllianceAdParams.__LEMON__VD__VALUE);

        String url32 = replaceAllString(url31, SAAllianceAdParams.__LEMON__VIDEO_TIME__, SAAllianceAdParams.__LEMON__VIDEO_TIME__VALUE);
        String url33 = replaceAllString(url32, SAAllianceAdParams.__LEMON__IP__, SAAllianceAdParams.__LEMON__IP__VALUE);
        String url34 = replaceAllString(url33, SAAllianceAdParams.__LEMON__IDFA__, SAAllianceAdParams.__LEMON__IDFA__VALUE);
        String url35 = replaceAllString(url34, SAAllianceAdParams.__LEMON__IDFAMD5__, SAAllianceAdParams.__LEMON__IDFAMD5__VALUE);
        String url36 = replaceAllString(url35, SAAllianceAdParams.__LEMON__IMEI__, SAAllianceAdParams.__LEMON__IMEI__VALUE);
        String url37 = replaceAllString(url36, SAAllianceAdParams.__LEMON__IMEIMD5__, SAAllianceAdParams.__LEMON__IMEIMD5__VALUE);
        String url38 = replaceAllString(url37, SAAllianceAdParams.__LEMON__UA__, SAAllianceAdParams.__LEMON__UA__VALUE);

        String url39 = replaceAllString(url38, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        String url40 = replaceAllString(url39, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        String url41 = replaceAllString(url40, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        String url42 = replaceAllString(url41, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        String url43 = replaceAllString(url42, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        String url44 = replaceAllString(url43, SAAllianceAdParams.__LEMON__TIMESTAMP__, SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        return url44;
    }

    /**
     * 上报deeplink唤起监测链接
     */
    protected void reportLEDPMonitor(String sdkId, String thirdPosId, final SAAllianceAdData adData) {
        // Sends each deep-link monitor URL after filling its macros. It reuses the stored
        // timestamp rather than refreshing it, unlike the show, landing-page and bidding reports.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        // getAdvml() is used without a null check, so the monitor must carry an advml object. Only
        // the ledp list itself is checked for null.
        List<Ledp> ledp = monitor.getAdvml().getLedp();
        if (ledp == null) {
            return;
        }
        for (Ledp item : ledp) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }
            String newUrl = replaceURL(oldUrl);
            // The id replacement needs an empty item sdkid and both placeholders present. If only
            // one placeholder is present, neither is replaced.
            if (TextUtils.isEmpty(item.getSdkid()) && newUrl.contains(SDK_ID_CONTENT) && newUrl.contains(NTAG_ID_CONTENT)) {
                newUrl = newUrl.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            final String url = newUrl;
            // Each URL gets its own request and callback. The result is only logged, and a failure
            // is not retried.
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast to String only for logging; its content is not used.
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }


    /**
     * 上报开始下载监测链接
     */
    protected void reportLedownstarttrsMonitor(String sdkId, String thirdPosId, final SAAllianceAdData adData) {
        // Same flow as the deep-link report, but over the download-start list. There is no id
        // placeholder replacement, so any SDK or tag placeholder stays in the URL.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<Ledownstarttrs> ledownstarttrs = monitor.getAdvml().getLedownstarttrs();
        if (ledownstarttrs == null) {
            return;
        }
        for (Ledownstarttrs item : ledownstarttrs) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }
            String newUrl = replaceURL(oldUrl);

            final String url = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }

    /**
     * 上报下载完成监测链接
     */
    protected void reportLedowncomptrsMonitor(String sdkId, String thirdPosId, final SAAllianceAdData adData) {
        // Download-complete report. It is identical to reportLedownstarttrsMonitor except that it
        // reads the completion list.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<Ledowncomptrs> ledowncomptrs = monitor.getAdvml().getLedowncomptrs();
        if (ledowncomptrs == null) {
            return;
        }
        for (Ledowncomptrs item : ledowncomptrs) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }
            String newUrl = replaceURL(oldUrl);

            final String url = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }

    /**
     * 上报展示监测
     */
    protected void reportPAMonitor(final String sdkId, final String thirdPosId, SAAllianceAdData adData) {
        // Show report. Unlike the click and download reports, it uses the sdkId and thirdPosId the
        // caller passes, refreshes the timestamp for each URL, and fills the price placeholder.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        for (Pa item : monitor.getPa()) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }

            // refresh the timestamp macro value before replacing
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = System.currentTimeMillis() + "";
            // Because the timestamp is set just before this call, each show URL gets its own send
            // time. The stored value stays at the last one for later reports.
            String newUrl = replaceURL(oldUrl);

            if (TextUtils.isEmpty(item.getSdkid()) && newUrl.contains(SDK_ID_CONTENT) && newUrl.contains(NTAG_ID_CONTENT)) {
                newUrl = newUrl.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            // The price placeholder is filled with the encrypted price only when the ad has a
            // price. If encryption returns null or throws, the exception is swallowed and the URL
            // is sent with the placeholder still in it.
            if (newUrl.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String priceStr = ADXUtil.encryptPrice(adData.getPrice());
                    if (priceStr != null) {
                        newUrl = newUrl.replace(LEMON_PRICE, priceStr);
                    }
                } catch (Exception e) {
                }
            }

            final String url = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }

    /**
     * 上报点击monitor
     */
    protected void reportCAMonitor(final String sdkId, final String thirdPosId, final SAAllianceAdData adData) {
        // Click report. Repeat clicks on the same request are filtered out, and the stored
        // timestamp is reused without refreshing; replaceURL sets it only when it is still empty.
        LogX.d(this, "report ca monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        // Compares against the static last click id. The first click for a crequestid records that
        // id and goes on to report; a repeat for the same id returns with nothing sent. Example:
        // clicks on A, A, B, A report A, B, A. The id is recorded before the monitor check below.
        if(crequestID_.equals(adData.crequestid)){
            return;
        }else{
            crequestID_=adData.crequestid;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report ca monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        for (Ca item : monitor.getCa()) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }
            String newUrl = replaceURL(oldUrl);
            if (TextUtils.isEmpty(item.getSdkid()) && newUrl.contains(SDK_ID_CONTENT) && newUrl.contains(NTAG_ID_CONTENT)) {
                newUrl = newUrl.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            final String url = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report ca monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report ca monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }


    /**
     * 上报竞价结果
     */
    public void reportBiddingSucceed(boolean isWin) {
        // A win sends the Lurl list and a loss sends the Nurl list, both for mAdData. Empty sdkId
        // and thirdPosId are passed, so id placeholders are replaced by empty strings.
        if (isWin) {
            reportLurlMonitor("", "", mAdData);
        } else {
            reportNurlMonitor("", "", mAdData);
        }
    }


    /**
     * 上报落地页点击monitor
     */
    protected void reportLDPCAMonitor(final String sdkId, final String thirdPosId, final SAAllianceAdData adData) {
        // Landing-page click report. The monitor holds plain URL strings, the timestamp is
        // refreshed for each URL, and the id replacement does not depend on any per-item sdkid.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        for (String url : monitor.getLdpca()) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // refresh the timestamp macro value before replacing
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = System.currentTimeMillis() + "";
            String newUrl = replaceURL(url);

            if (newUrl.contains(SDK_ID_CONTENT) && newUrl.contains(NTAG_ID_CONTENT)) {
                newUrl = newUrl.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            if (newUrl.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String priceStr = ADXUtil.encryptPrice(adData.getPrice());
                    if (priceStr != null) {
                        newUrl = newUrl.replace(LEMON_PRICE, priceStr);
                    }
                } catch (Exception e) {
                }
            }

            final String sendUrl = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + sendUrl);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + sendUrl + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }




    /**
     * 上报竞价成功监测
     */
    protected void reportLurlMonitor(final String sdkId, final String thirdPosId, final SAAllianceAdData adData) {
        // Bidding win report. It handles macros, ids and price the same way as the landing-page
        // click report.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        for (Lurl item : monitor.getLurl()) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }

            // refresh the timestamp macro value before replacing
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = System.currentTimeMillis() + "";
            String newUrl = replaceURL(oldUrl);

            if (newUrl.contains(SDK_ID_CONTENT) && newUrl.contains(NTAG_ID_CONTENT)) {
                newUrl = newUrl.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            if (newUrl.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String priceStr = ADXUtil.encryptPrice(adData.getPrice());
                    if (priceStr != null) {
                        newUrl = newUrl.replace(LEMON_PRICE, priceStr);
                    }
                } catch (Exception e) {
                }
            }

            final String url = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }

    /**
     * 上报竞价失败监测
     */
    protected void reportNurlMonitor(final String sdkId, final String thirdPosId, final SAAllianceAdData adData) {
        // Bidding loss report. It is identical to reportLurlMonitor except that it reads the Nurl
        // list.
        LogX.d(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + thirdPosId + "; data: " + mAdData);
        if (adData == null) {
            return;
        }
        Monitor monitor = adData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        for (Nurl item : monitor.getNurl()) {
            String oldUrl = item.getUrl();
            if (TextUtils.isEmpty(oldUrl)) {
                continue;
            }

            // refresh the timestamp macro value before replacing
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = System.currentTimeMillis() + "";
            String newUrl = replaceURL(oldUrl);

            if (newUrl.contains(SDK_ID_CONTENT) && newUrl.contains(NTAG_ID_CONTENT)) {
                newUrl = newUrl.replace(SDK_ID_CONTENT, sdkId).replace(NTAG_ID_CONTENT, thirdPosId);
            }

            if (newUrl.contains(LEMON_PRICE) && adData.getPrice() != null) {
                try {
                    String priceStr = ADXUtil.encryptPrice(adData.getPrice());
                    if (priceStr != null) {
                        newUrl = newUrl.replace(LEMON_PRICE, priceStr);
                    }
                } catch (Exception e) {
                }
            }

            final String url = newUrl;
            new HttpRequest(newUrl, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    logSuccess((String) response);
                }

                public void logSuccess(String response) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, success, url: " + url);
                }

                @Override
                public void onFailed(int code, String reason) {
                    LogX.d(BaseAdHandler.this, "report pa monitor, failed, url: " + url + "; code: " + code + "; message: " + reason);
                }
            }).execute();
        }
    }
    /**
     * Reports a render result together with the time elapsed since the request time cached under
     * this ad's crequestid. It returns without reporting when mAdData is null.
     */
    protected void reportAdRenderResultConsoleMessage(int errorCode, String errorMsg) {
        if (mAdData == null) {
            return;
        }
        String crequestid = mAdData.getCrequestid();
        long loadAdTime = System.currentTimeMillis();
        // Example: a request cached at 1000 and a report made at 1350 give a cost of 350 ms.
        long cost = loadAdTime - RequestTimeCache.getRequestTime(crequestid);
        AdReporter.getInstance().reportAdResult(errorCode, mThirdPosId, mSdkId, mThirdSdkVersion, String.valueOf(loadAdTime), String.valueOf(cost), errorMsg, mAdData);
        // Removing the entry afterwards means the same request is not timed twice.
        RequestTimeCache.removeRequestTime(crequestid);
    }
}
