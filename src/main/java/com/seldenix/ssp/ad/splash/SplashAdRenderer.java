/*
 * Requests one splash ad, preloads its image or video, and later renders it into a container with
 * a skip countdown. The constructor starts the request at once. The first returned entry becomes
 * adData and a fresh ConcreteSplashAd, then loadMaterial fetches a bitmap or builds an ExoPlayer,
 * and onLoadAd fires once the material is ready. show3 then calls renderAd, which inflates the
 * layout, wires show, click and skip events to the ConcreteSplashAd listener, and starts the
 * countdown and, for video, playback. Placement and click data go into static SAAllianceAdParams
 * fields, which hold a single set of values for the whole process.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.impl.reward.ExoPlayerManger;
import com.seldenix.ssp.ad.utils.BlurBitmapUtil;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdRenderer extends BaseSplashAd {
    private ImageView contentView = null;
    private TextView countDownText = null;
    private ImageView audioSwitch = null;
    private ImageView logoView = null;

    /**
     * The single ad entry in use, taken from the first item of the response; renderAd fails the
     * show while this is still null.
     */
    SAAllianceAdData adData = null;
    /**
     * Created together with adData. Its interaction listener receives show, click, skip and
     * time-over events, and it is the object handed to onLoadAd.
     */
    private ConcreteSplashAd splashAd = null;

    /**
     * Image material decoded by ImageLoader. It is set before onLoadAd for image ads and placed
     * into contentView at render time.
     */
    private Bitmap bitmap = null;


    /**
     * Tracks whether video audio is on, so the audio switch and the click handler know which icon
     * and volume to set.
     */
    private boolean soundOn = false;
    /**
     * Seconds left on the skip label; each countdown tick shows the value and then decrements it
     * until it reaches 0.
     */
    private volatile AtomicInteger countDown = new AtomicInteger(5);
    /**
     * Bid price of the loaded ad. It stays an empty string until the image or video is ready, so
     * getPrice returns "" before then.
     */
    private String price = "";

    /**
     * Set only for template ids other than 1 to 4, based on whether the material has a video URL;
     * isImage covers the other case.
     */
    boolean isVideo = false;
    boolean isImage = false;
    /**
     * Created in initVideoPlayer during loading; playVideo expects it to exist, so video rendering
     * depends on that load having run.
     */
    SimpleExoPlayer player = null;
    public PlayerView playerView;
    /**
     * Load-phase listener that reports readiness; playVideo removes it so later ready states do
     * not call onLoadAd again.
     */
    Player.EventListener playerListener;
    ImageView videoBackground;

    private String videoUrl = "";

    /**
     * Each tick shows the remaining seconds with the skip text, then either ends the ad at 0 or
     * decrements the count and reschedules itself one second later. Starting from 5, the label
     * reads 5, 4, 3, 2, 1, 0 over about five seconds. The 0 tick stops the blur poll, calls
     * onAdTimeOver and releases the player.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (countDownText != null) {
                countDownText.setText(countDown.get() + " " +
                        mWeakActivity.get().getResources().getString(R.string.nm_skip_tip));
            }
            if (countDown.get() <= 0) {
                blurHandler.removeCallbacksAndMessages(null);
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            } else {
                countDown.decrementAndGet();
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Set once a blurred frame has been drawn, so later blur messages return without doing any
     * work.
     */
    boolean blurred = false;
    /**
     * Polls the video surface for a frame. While getBitmap returns null it retries every 100 ms;
     * the first frame is blurred with radius 25 into videoBackground, unless the activity is
     * already destroyed.
     */
    private Handler blurHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Log.e("ADallianceLog", "mCountDownHandler");
            if(blurred){
                return;
            }
            super.handleMessage(msg);
            // Requires the PlayerView surface to be a TextureView; any other surface type makes
            // this cast throw.
            TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
            Bitmap bitmap = textureView.getBitmap();
            if (bitmap != null) {
                blurred = true;
                if (!AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                    videoBackground.setImageBitmap(BlurBitmapUtil.blurBitmap(mWeakActivity.get(), bitmap, 25, false));
                }
                blurHandler.removeCallbacksAndMessages(null);
            } else {
                blurHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };
    /**
     * Guards the one-time show work in playVideo, because the player can report STATE_READY more
     * than once, for example after buffering or a pause and resume.
     */
    boolean playbackStarted = false;


    /**
     * Registers itself on allianceAd and starts the ad request before returning. Placement and
     * inventory ids reach the base as empty strings, and no AdMarker is used.
     */
    public SplashAdRenderer(int type, WeakReference<Activity> weakActivity,
                            ViewGroup container, int adType, SAAllianceAdParams params,
                            SASplashAdLoadListener loadListener, AllianceAdImpl allianceAd) {
        super(type, weakActivity, "", "", container, adType,
                params, loadListener, null, allianceAd);
        allianceAd.splashAd = this;
        requestAd(params);
    }

    private void requestAd(SAAllianceAdParams params) {
        LogX.i(this, "LocalAdType:" + localAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + params.getPosId());
        // The request carries localAdType. The callback turns a null response, a null list, an
        // empty list or an exception while handling into onAdError.
        new AdRequestAction(params, localAdType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleData((SAAllianceEngineData) o);
            }

            public void handleData(final SAAllianceEngineData data) {
                try {
                    if (null == data) {
                        LogX.e(SplashAdRenderer.this, "data:");
                        onAdError("无填充");
                    } else {
                        List<SAAllianceAdData> adDataList = data.getData();
                        if (null == adDataList) {
                            String msg = data.getMessage();
                            onAdError(msg);
                        } else if (adDataList.size() > 0
                                && !data.getData().isEmpty()
                                && null != data.getData()) {
                            // Only the first entry is used. It sets adData and splashAd before
                            // its load starts.
                            for (SAAllianceAdData adData1 : adDataList) {
                                adData = adData1;
                                mAdData = adData1;
                                splashAd = new ConcreteSplashAd();
                                loadMaterial(adData);
                                break;
                            }
                        } else {
                            LogX.e(SplashAdRenderer.this, "data is null:");
                            onAdError("无填充");
                        }
                    }
                } catch (Exception e) {
                    LogX.e(SplashAdRenderer.this, "e:" + e);
                    onAdError("无填充");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A transport or server failure is passed on with the server's message.
                LogX.e(SplashAdRenderer.this, "没填充或广告加载失败: code:" + errorCode + " message:" + errorMessage);
                onAdError(errorMessage);
            }
        }).execute();
    }


    /**
     * Builds and attaches the ad view, and needs adData from a finished load; otherwise it reports
     * a show failure. Image templates are attached and started at once, while video templates are
     * attached only when the player reports ready.
     */
    private void renderAd(ViewGroup container) {
        if (adData == null || container == null) {
            onAdShowError("Show failure");
            return;
        }
        int restype = adData.getRestype();
        final Material material = adData.getMaterial();
        String tempid = material.getTempid();

        View view = inflateAdView(tempid, restype);
        if (view == null) {
            onAdShowError("Show failure");
            return;
        }
        // The touch listener feeds events to the gesture detector but returns false, so the click
        // listener below still receives taps.
        GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // Show reporting waits until the view is attached to a window. It fires on every attach,
        // so re-attaching the same view reports again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow();
                }
                reportPAMonitor("", "", adData);
                AdReporter.getInstance().report(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click mutes the video and resets the switch icon before the listener and the
                // click handling run.
                if (player != null) {
                    player.setVolume(0f);
                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                    soundOn = false;
                }
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick();
                }

                long currentMillis = System.currentTimeMillis();

                // Records the click time and the whole seconds since the ad started. With a start
                // of 10000 ms and a click at 13500 ms, the progress is 3500 / 1000 = 3, stored as
                // "3".
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = currentMillis + "";
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = ((int) ((currentMillis - (SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE)) / 1000)) + "";

                dealAdClick(material, adData);
            }
        });

        // Template ids 1 and 2 are images and 3 and 4 are videos. Any other id is classified by
        // whether the material has a video URL; for example, id "7" with a video URL becomes a
        // video ad.
        if (!"1".equalsIgnoreCase(tempid) && !"2".equalsIgnoreCase(tempid) &&
                !"3".equalsIgnoreCase(tempid) && !"4".equalsIgnoreCase(tempid)) {
            if (material.getVideourl() != null) {
                isVideo = true;
            } else {
                isImage = true;
            }
        }

        if ("1".equalsIgnoreCase(tempid) || "2".equalsIgnoreCase(tempid) || isImage) {
            contentView.setImageBitmap(bitmap);
            if (container != null) {
                // Replaces whatever the container held, so the ad fills it alone.
                container.removeAllViews();
                container.addView(view);
                int location[] = new int[2];
                // Position and intrinsic drawable size are recorded into the static click
                // parameters, along with the start timestamp that click progress is measured from.
                view.getLocationInWindow(location);

                int adx = location[0];
                int ady = location[1];
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentView.getDrawable().getIntrinsicWidth() + "";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentView.getDrawable().getIntrinsicHeight() + "";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = adx + "";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = ady + "";

                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
            }

            applyVisibility(tempid);
            // An uptime of 1000 ms is already in the past, so the first countdown tick runs as
            // soon as the main loop is free.
            countDownHandler.sendEmptyMessageAtTime(0, 1000);
        } else if ("3".equalsIgnoreCase(tempid) || "4".equalsIgnoreCase(tempid) || isVideo) {
            //设置自动播放
            playVideo(view, tempid, container);
        }
        // Skipping stops both the countdown and the blur polling so neither fires after onAdSkip;
        // the player is released only when a listener is set.
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownHandler.removeCallbacksAndMessages(null);
                blurHandler.removeCallbacksAndMessages(null);
                if (splashAd != null && splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                    if (player != null) {
                        player.release();
                    }
                }
                AdReporter.getInstance().report(8, 1, 1, String.valueOf(System.currentTimeMillis()), adData);
            }
        });
    }

    /**
     * Switches the player from its load listener to a show listener and starts playback; the view
     * is attached on the first ready state.
     */
    void playVideo(View view, String tempid, ViewGroup container) {
        // Removing the load listener keeps onLoadAd from firing again when playback reaches ready.
        player.removeListener(playerListener);
        // 设置player listener
        Player.EventListener playerEvent = new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                if (playbackState == Player.STATE_READY) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    playerView.setShutterBackgroundColor(0x00000000);
                    playerView.setPlayer(player);
                    if (videoBackground != null) {
                        videoBackground.setVisibility(View.VISIBLE);
                        // The blur poll starts 250 ms after ready, then retries every 100 ms until
                        // a frame exists.
                        blurHandler.sendEmptyMessageDelayed(0, 250);
                    }
                    applyVisibility(tempid);
                    // Adds the view only if it is not already in the container, so repeated ready
                    // states do not rebuild the layout.
                    if (container != null && view.getParent() != container) {
                        container.removeAllViews();
                        container.addView(view);
                    }
                    int location[] = new int[2];
                    view.getLocationInWindow(location);

                    int adx = location[0];
                    int ady = location[1];
                    // Unlike the image path, the recorded size here is the view's measured size
                    // rather than the image's intrinsic size.
                    SAAllianceAdParams.__LEMON__WIDTH__VALUE = view.getWidth() + "";
                    SAAllianceAdParams.__LEMON__HEIGHT__VALUE = view.getHeight() + "";
                    SAAllianceAdParams.__LEMON__AD__X__VALUE = adx + "";
                    SAAllianceAdParams.__LEMON__AD__Y__VALUE = ady + "";

                    SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                    Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                    Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                    // One-time start work: the countdown, the initial volume from the mute
                    // setting, the audio toggle and a render-success report.
                    if(!playbackStarted){
                        playbackStarted = true;
                        countDownHandler.sendEmptyMessageAtTime(0, 1000);
                        // When not muted, playback starts at volume 1 with the audio-on icon. When
                        // muted, volume is 0 and the icon stays as the layout sets it.
                        if (!mParams.getMute()) {
                            audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                            soundOn = true;
                            player.setVolume(1f);
                        } else {
                            player.setVolume(0f);
                            soundOn = false;
                        }
                        audioSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (soundOn) {
                                    player.setVolume(0f);
                                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                                    soundOn = false;
                                } else {
                                    player.setVolume(1f);
                                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                                    soundOn = true;
                                }
                            }
                        });
                        reportAdRenderResultConsoleMessage(1,"");
                    }
                }
            }

            // A playback error while showing reports a show failure and render result 2; the error
            // type is not used further.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                onAdShowError("Show failure");
                reportAdRenderResultConsoleMessage(2,"");
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                    case ExoPlaybackException.TYPE_RENDERER:
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                }
            }
        };
        player.addListener(playerEvent);
        player.setPlayWhenReady(true);
    }

    /**
     * Pause and resume only toggle playWhenReady, and they do nothing for image ads, whose player
     * is null.
     */
    public void pause() {
        if (null != player) {
            // 暂停播放
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (null != player) {
            // 继续播放
            player.setPlayWhenReady(true);
        }
    }

    void loadVideo() {
        initVideoPlayer(videoUrl);
    }

    /**
     * Builds the ExoPlayer for the video URL and attaches the load listener. Reaching ready
     * records the price and reports the ad as loaded.
     */
    private void initVideoPlayer(String builderVideoUrl) {
        // ExoPlayerManger创建exoPlayer
        ExoPlayerManger exoPlayerManger = new ExoPlayerManger();
        exoPlayerManger.setBuilderContext(mWeakActivity.get());
        exoPlayerManger.setVideoUrl(builderVideoUrl);
        player = exoPlayerManger.create();
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        // 设置player listener
        playerListener = new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                if (playbackState == Player.STATE_READY) {
                    price = adData.getPrice();
                    onLoadAd(splashAd);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Source and unexpected errors fail the load, and renderer errors fail the show;
                // any other type only releases the player and reports.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        onAdError("素材加载失败");
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        onAdShowError("Show failure");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        onAdError("素材加载失败");
                        break;
                }
                // The failed player plays nothing more; its resources go now, not at the end.
                player.release();
                reportAdRenderResultConsoleMessage(2,"");
            }
        };
        player.addListener(playerListener);
    }

    /**
     * Returns null for an empty template id or a gone activity, which renderAd treats as a show
     * failure; otherwise binds every child view field.
     */
    private View inflateAdView(String tempid, int restype) {
        if (TextUtils.isEmpty(tempid) || mWeakActivity.get() == null) {
            return null;
        }
        View view = LayoutInflater.from(mWeakActivity.get())
                .inflate(R.layout.layout_nmssp_splash, null, false);

        contentView = view.findViewById(R.id.iv_nm_splash_content);
        countDownText = view.findViewById(R.id.tv_nm_splash_count_down);
        logoView = view.findViewById(R.id.iv_nm_logo);
        audioSwitch = view.findViewById(R.id.iv_nm_splash_audio_switch);

        // 绑定播放器
        playerView = view.findViewById(R.id.videoview);
        videoBackground = view.findViewById(R.id.iv_nm_img_video_back);
        // The label drawable depends on restype: a text label, a logo label, or, for neither,
        // whatever the layout sets.
        if (AdRestypeUtil.isTextLabel(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdRestypeUtil.isLogoLabel(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return view;
    }

    /**
     * Shows either the image views or the video views by the same template rules as renderAd, then
     * always shows the countdown and the logo. Any exception is printed and ignored.
     */
    private void applyVisibility(String tempid) {
        try {
            if ("1".equalsIgnoreCase(tempid) || "2".equalsIgnoreCase(tempid) || isImage) {
                audioSwitch.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else if ("3".equalsIgnoreCase(tempid) || "4".equalsIgnoreCase(tempid) || isVideo) {
                contentView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                audioSwitch.setVisibility(View.VISIBLE);
            }
            countDownText.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Chooses video whenever the material has a video URL, regardless of the template id;
     * otherwise it loads adm as an image. Either success path stores the price and calls onLoadAd,
     * while an image failure reports a load error and render result 2.
     */
    private void loadMaterial(final SAAllianceAdData data) {
        Material material = data.getMaterial();
        if (material.getVideourl() != null) {
            videoUrl = material.getVideourl();
            loadVideo();
        } else {
            ImageLoader.getInstance().displayImage(material.getAdm(),
                    new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmapRes) {
                            bitmap = bitmapRes;
                            price = data.getPrice();
                            onLoadAd(splashAd);
                        }

                        @Override
                        public void onFailed(String url, Exception e) {
                            onAdError("素材加载失败");
                            reportAdRenderResultConsoleMessage(2,"");
                        }
                    });
        }
    }

    /**
     * Entry point for showing after a successful load. It renders into the container passed here,
     * not the one given to the constructor.
     */
    @Override
    public void show3(ViewGroup container) {
        super.show3(container);
        renderAd(container);
    }

    /**
     * Empty until the material has loaded.
     */
    public String getPrice() {
        return this.price;
    }


}
