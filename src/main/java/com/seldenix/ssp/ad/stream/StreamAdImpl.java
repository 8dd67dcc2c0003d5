/*
 * Requests ads when it is constructed and passes each served ad, wrapped in a StreamAdInfo, to
 * onLoadAd without loading any material first. A null reply, a null or empty ad list, or a failed
 * request goes to onAdError. mAdResultCount is set to the size of the ad list before the first ad
 * is handed on.
 */
package com.seldenix.ssp.ad.stream;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.utils.LogX;

import java.lang.ref.WeakReference;

/**
 * Loads a stream ad: requests at once and hands the served ad to the listener.
 */
public class StreamAdImpl extends BaseAdHandler<SAStreamAdLoadListener> {
    public int localAdType;
    private String price = "";

    public StreamAdImpl(int adType, WeakReference<Activity> weakActivity, SAAllianceAdParams adParams,
                        SAStreamAdLoadListener listener, AllianceAdImpl allianceAd) {
        super(weakActivity, "", "", adParams, listener, null, allianceAd);
        this.localAdType = adType;
        // Registers this handler on allianceAd before the request is started.
        allianceAd.streamAd = this;
        new AdRequestAction(adParams, localAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData engineData) {
                if (engineData == null) {
                    onAdError("无填充");
                } else if (engineData.getData() == null) {
                    // A null list reports the server's message, while a null reply or an empty
                    // list reports the same fixed message.
                    onAdError(engineData.getMessage());
                } else if (engineData.getData().isEmpty()) {
                    onAdError("无填充");
                } else {
                    // Set before the loop so the count is complete by the time the first ad is
                    // handed on; mAdData and price end up holding the last ad's values.
                    mAdResultCount.set(engineData.getData().size());
                    for (SAAllianceAdData adData : engineData.getData()) {
                        mAdData = adData;
                        price = adData.getPrice();
                        onLoadAd(new StreamAdInfo(adData));
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogX.e(StreamAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + msg);
                // Only the message reaches onAdError; the code is only logged.
                onAdError(msg);
            }
        }).execute();
    }

    /** Price of the last ad of the response, "" before one arrived. */
    public String getPrice() {
        return price;
    }
}
