/*
 * Loads a reward video ad and drives its playback screen. The constructor requests ad data right
 * away. For each ad returned, it builds a view object and an ExoPlayer for the video URL. When the
 * current player becomes ready, the ad is reported loaded with its price. ShowReward opens
 * NMRewardVideoActivity with this object as its static control callback, and the activity's show,
 * click, complete, reward, close and error events are forwarded to the app's interaction listener
 * and reported. ShowReward requires a finished load, because it uses the player and ad data
 * created there.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.SharedHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NMRewardVideoAdImpl extends BaseRewardVideoAdImpl implements INMRewardVideoControlCallback {

        /**
         * Static and shared by all instances, keyed by video URL; each player that reaches the
         * ready state is stored here and is not removed by this class.
         */
        public static Map<String, SimpleExoPlayer> videoMap = new HashMap<>();

        SimpleExoPlayer simpleExoPlayer;
        Player.EventListener listener;
        private NMRewardVideoAdView mNMRewardVideoAdView = null;
        /**
         * Empty until the current player is ready, then set from the ad data's price.
         */
        private String rewardPrice = "";
        /**
         * Ensures onVideoComplete fires once per load; it is reset when a new request starts.
         */
        private boolean isOnVideoComplete = false;
        String randUUID = "";
        /**
         * Public values recomputed in ShowNMRewardVideoAd: isMute is "1" when the params ask for
         * mute, otherwise "0"; renderId keeps "1" unless the ad data supplies one.
         */
        public String isMute = "0";
        public String renderId = "1";
        /**
         * Passes an empty position id and tag and a null marker to the base class, registers
         * itself on the alliance ad, and starts the network request before returning.
         */
        public NMRewardVideoAdImpl(int LocalAdType, WeakReference<Activity> weakActivity, SAAllianceAdParams adParams,
                                   SARewardVideoAdLoadListener loadListener, AllianceAdImpl allianceAd) {
            super(LocalAdType, weakActivity, "", "", adParams, loadListener, null, allianceAd);
            allianceAd.rewardVideoAd = this;
            loadNMSplashAdRequest(adParams);
        }


        private void loadNMSplashAdRequest(SAAllianceAdParams adParams) {
            Log.e("ADallianceLog", "NMRewardVideoAdImpl  loadNMSplashAdRequest " + System.currentTimeMillis());
            LogX.i(this,"LocalAdType:"+this.mLocalAdType+" appId:"+ DeviceUtil.getSSPAppId()+" posId: "+adParams.getPosId());
            // Clears shared preferences and the completion flag so a new load does not reuse state
            // from a previous ad.
            SharedHelper.getInstance().clearPreferences();
            isOnVideoComplete = false;
            new AdRequestAction(adParams, mLocalAdType, 0, new HttpCallback<SAAllianceEngineData>() {
                @Override
                public void onFailed(int code, String message) {
                    LogX.e(NMRewardVideoAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                    onAdError(message);
                }

                @Override
                public void onSuccess(SAAllianceEngineData response) {
                    try {
                        // A null response, an empty data list or any exception all report the same
                        // no-fill error; a null data list reports the response's own message.
                        if(response==null) {
                            LogX.e(NMRewardVideoAdImpl.this, "data:");
                            onAdError("无填充");
                            return;
                        }
                        List<SAAllianceAdData> estAllianceAdData = response.getData();
                        if (estAllianceAdData != null) {
                            if(estAllianceAdData.size() <= 0||response.getData().isEmpty()||response.getData()==null) {
                                LogX.e(NMRewardVideoAdImpl.this, "data is null:");
                                onAdError("无填充");
                                return;
                            }
                            // Each entry replaces mAdData and the view and starts its own player,
                            // so with several entries only the last one's player can report a
                            // load.
                            for (SAAllianceAdData allianceAdData : estAllianceAdData) {
                                mAdData = allianceAdData;
                                mNMRewardVideoAdView = new NMRewardVideoAdView();
                                String videourl = mAdData.getMaterial().getVideourl();
                                initview(videourl);
                            }
                        } else {
                            String message= response.getMessage();
                            onAdError(message);
                        }

                    } catch (Exception e) {
                        LogX.e(NMRewardVideoAdImpl.this, "e:" + e);
                        onAdError("无填充");
                    }
                }
            }).execute();
        }


        /**
         * 显示广告逻辑
         */
        public void ShowNMRewardVideoAd(Activity mActivity) {
            // The activity reports its events through this static field, so it must be set before
            // the activity starts; a later show replaces it.
            NMRewardVideoActivity.controlCallback = this;
            // Detaches the loading listener so a later ready state during playback does not report
            // the ad as loaded again.
            simpleExoPlayer.removeListener(listener);
            Intent intent = new Intent(mActivity, NMRewardVideoActivity.class);
            if (mParams.getMute()){
                isMute = "1";
            }else {
                isMute = "0";
            }
            if(mAdData.getRenderId() != null){
                this.renderId = mAdData.getRenderId();
            }
            intent.putExtra("extra_name_land_page_ad_data", mAdData);
            mActivity.startActivity(intent);
        }

        @Override
        public void onNMRewardVideoAdShow() {
            if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null) {
                mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onAdShow();
            }
            SharedHelper.getInstance().clearPreferences();
            SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + SAAllianceAdParams.Screen_Width;
            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "" + SAAllianceAdParams.Screen_Height;
            SAAllianceAdParams.__LEMON__AD__X__VALUE = "0";
            SAAllianceAdParams.__LEMON__AD__Y__VALUE = "0";
            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);
            //请求PA的曝光地址
            reportPAMonitor("", "", mAdData);
            AdReporter.getInstance().report(7, 1, 0, String.valueOf(System.currentTimeMillis()), mAdData);
        }

        @Override
        public void onNMRewardVideoAdClick(Activity activity) {
            if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null) {
                mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onAdClick();
            } else {
                Log.e("ADallianceLog", "onNMRewardVideoAdClick no mNMRewardVideoAdView or listener!!!!!!");
            }
            // Progress is whole seconds since show: a show at 10,000 ms and a click at 25,500 ms
            // give 15.
            long l_time = System.currentTimeMillis();
            SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + l_time;
            SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + (int) ((l_time - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000);
            dealAdClick(mAdData.getMaterial(), mAdData);
        }

        @Override
        public void onNMRewardVideoAdClose(Activity activity) {
            if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null) {
                mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onAdClose();
            }
            // Finishes the activity only after the app is told the ad closed.
            activity.finish();
        }

        @Override
        public void onNMRewardVideoComplete(Activity activity) {
            if (!isOnVideoComplete) {
                isOnVideoComplete = true;
                if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null) {
                    mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onVideoComplete();
                }
            }
        }

        @Override
        public void onNMRewardVideoError(Activity activity) {
            if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null) {
                mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onVideoError();
            }
            // The activity is finished only after the app's onVideoError callback runs.
            activity.finish();
        }

    @Override
    public void onNMRewardVideoVerify() {
        if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null) {
            mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onRewardVerify();
        }
    }

    @Override
    public void onNMRewardVideoAdRenderSuccess() {
        // 1 is the code reported for a successful render and 2 for a failed one, both with an
        // empty message.
        reportAdRenderResultConsoleMessage(1, "");
    }

    @Override
    public void onNMRewardVideoAdRenderFail() {
        reportAdRenderResultConsoleMessage(2, "");
    }

    @Override
    public void ShowReward(Activity mActivity) {
        super.ShowReward(mActivity);
        ShowNMRewardVideoAd(mActivity);
    }

        public String getRewardPriceECPM() {
            return rewardPrice;
        }

    void initview(String url) {
        loadVideo(url);
    }
    private void loadVideo(final String url_) {
        // Builds the player from the weak activity reference, so the activity must still be alive;
        // playback volume follows the mute parameter, 0 when muted and 1 otherwise.
        ExoPlayerManger exoPlayerManger = new ExoPlayerManger();
        exoPlayerManger.setBuilderContext(mWeakActivity.get());
        exoPlayerManger.setVideoUrl(url_);
        final SimpleExoPlayer player = exoPlayerManger.create();
        simpleExoPlayer = player;
        simpleExoPlayer.setVolume(mParams.getMute() ? 0f : 1f);
        listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                // Stores the player before the identity check, so a superseded player is still
                // kept in the map even though it does not report a load.
                if (playbackState == Player.STATE_READY) {
                    // 视频准备完成
                    videoMap.put(url_, player);
                    if (player != simpleExoPlayer) {
                        return;
                    }
                    // The price is copied only once the video is ready, so getRewardPriceECPM
                    // returns an empty string before that.
                    rewardPrice = mAdData.getPrice();
                    onLoadAd(mNMRewardVideoAdView);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Still loading: the app has only its load listener. The failed player plays
                // nothing more, so it is released.
                onAdError("素材加载失败");
                player.release();
            }
        };

        simpleExoPlayer.addListener(listener);
    }
}
