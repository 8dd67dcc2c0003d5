// Stand-in of the Baidu ad service SDK (plain, for running the project without it): feed loader; a load answers with one placeholder ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;

public class BaiduNativeManager {
    private static final int INVALID_CODE_ID = 1040001;
    private final Context context;
    private final String codeId;

    public BaiduNativeManager(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    /**
     * Ignored in this stub. The Baidu SDK sends the floor with its bid request.
     */
    public void setBidFloor(int floor) {
    }

    /**
     * parameters is ignored here, while the Baidu SDK sizes the request by it.
     */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAd(INVALID_CODE_ID, "empty code id");
            } else {
                listener.onNativeLoad(Collections.singletonList(new StandinResponses.Express(context, codeId)));
            }
        });
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAd(INVALID_CODE_ID, "empty code id");
            } else {
                listener.onNativeLoad(Collections.singletonList(new StandinResponses.Native(codeId)));
            }
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void onLpClosed();
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
