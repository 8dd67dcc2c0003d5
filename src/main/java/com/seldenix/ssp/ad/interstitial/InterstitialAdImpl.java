/*
 * Requests one interstitial ad, loads its creative and then shows it full-screen in a dialog. The
 * constructor starts the request at once. The first returned item becomes adData, and loadMaterial
 * either prepares an ExoPlayer for a video URL or downloads the image. It then calls onLoadAd with
 * the wrapper, either when the player reaches STATE_READY or when the image arrives. show2 later
 * inflates the layout, swaps the loading listener for a display listener, wires the close and
 * click handlers and opens the dialog. The player, the cached views and the flags soundOn,
 * blurDone and videoEnded are shared by the load callbacks, the display listeners and
 * countDownHandler.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.impl.reward.ExoPlayerManger;
import com.seldenix.ssp.ad.utils.BlurBitmapUtil;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each instance serves a single request; its fields hold the state of the one ad it loads and
 * shows.
 */
public class InterstitialAdImpl extends InterstitialAdLoader {


    private ImageView closeButton = null;
    private ImageView contentImage = null;
    private ImageView logoImage = null;
    private Dialog dialog = null;
    /**
     * Set from the first item of the response in handleEngineData; showAd refuses to show while it
     * is null.
     */
    SAAllianceAdData adData = null;
    /**
     * Created together with adData and passed to onLoadAd; it holds the publisher's interaction
     * listener, so every callback is skipped while it is null.
     */
    private InterstitialAdWrapper adWrapper = null;
    /**
     * Downloaded image of an image ad; with renderType "1" it is also the source of the blurred
     * backdrop.
     */
    private Bitmap coverBitmap = null;
    /**
     * Empty until the creative is ready, then copied from adData.getPrice(), so getPrice only
     * returns a price for a loaded ad.
     */
    private String price = "";
    /**
     * Created during loading for video ads and reused for display; the close handler releases it
     * and sets it to null, which turns pause and resume into no-ops.
     */
    SimpleExoPlayer player = null;
    public PlayerView playerView;
    private boolean autoPlay = true;
    private boolean paused = false;
    /**
     * Defaults to "1", the full-screen layout with a blurred backdrop; showAd replaces it with the
     * ad's renderId when that is non-empty.
     */
    private String renderType = "1";
    String videoUrl = "";
    private ImageView audioSwitch = null;
    /**
     * True while the volume is 1, false while it is 0; the audio switch flips it together with the
     * volume and the icon.
     */
    boolean soundOn = false;
    ImageView videoBackImage = null;
    ImageView videoEndImage = null;
    private ImageView contentBackImage = null;
    /**
     * Set once a video frame has been blurred into the backdrop, so later handler messages return
     * at once.
     */
    boolean blurDone = false;

    // Polls the video surface until a frame is available, then shows it blurred as the backdrop
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null)
                Looper.prepare();
            Log.e("ADallianceLog", "mCountDownHandler");
            if(blurDone) {
                return;
            }
            super.handleMessage(msg);
            // The surface is cast to TextureView because only TextureView offers getBitmap, which
            // gives null while no frame is available.
            Bitmap bitmap = ((TextureView)(playerView.getVideoSurfaceView())).getBitmap();
            if(bitmap != null) {
                blurDone = true;
                if(!AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                    videoBackImage.setImageBitmap(BlurBitmapUtil.blurBitmap(mWeakActivity.get(), bitmap, 25, true));
                }
                // Drops any queued retries so the backdrop is blurred only once.
                countDownHandler.removeCallbacksAndMessages(null);
            } else {
                // Retries every 100 ms: if the first try, 250 ms after STATE_READY, gets no frame
                // and the second, at 350 ms, does, the loop stops after two messages.
                countDownHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };
    /**
     * Set on STATE_ENDED; after that STATE_READY no longer rebinds the player or reports again,
     * and the end frame is captured only once.
     */
    boolean videoEnded = false;
    FrameLayout frameLayout;

    /**
     * Passes empty appId and posId and no marker to the loader, registers itself as allianceAd's
     * interstitial and sends the ad request before returning.
     */
    public InterstitialAdImpl(
            int adType, WeakReference<Activity> activity, SAAllianceAdParams params,
            SAInterstitialAdLoadListener listener, AllianceAdImpl allianceAd) {
        super(adType, activity, "", "", params, listener, null, allianceAd);
        allianceAd.interstitialAd = this;
        loadAd(params);
    }


    /**
     * Sends one request for the position in params and this adType; every failure path ends in
     * onAdError, and success continues in loadMaterial.
     */
    private void loadAd(SAAllianceAdParams params) {
        LogX.i(this, "LocalAdType:" + adType + " appId:" + DeviceUtil.getSSPAppId()
                + " posId: " + params.getPosId());
            new AdRequestAction(params, adType, 0, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The cast runs before handleEngineData's try block, so only errors raised
                    // after it become a no-fill error.
                    SAAllianceEngineData engineData = (SAAllianceEngineData) result;
                    handleEngineData(engineData);
                }

                // Maps the response to one outcome: no engine data or an empty list gives a
                // no-fill error, a null list passes the server message on as the error, otherwise
                // the first item is loaded. Any exception thrown here is also reported as no fill.
                public void handleEngineData(SAAllianceEngineData engineData){
                    try {
                        if (engineData == null) {
                            LogX.e(InterstitialAdImpl.this, "data:");
                            onAdError("无填充");
                        } else {
                            List<SAAllianceAdData> dataList = engineData.getData();
                            if (dataList != null) {
                                // Only the first item is used. It sets adData and adWrapper
                                // before its material loads.
                                if (dataList.size() > 0 && !engineData.getData().isEmpty() && engineData.getData() != null) {
                                    for(SAAllianceAdData item: dataList) {
                                        adData = item;
                                        // The same item is also stored in the inherited mAdData
                                        // field.
                                        mAdData = item;
                                        adWrapper = new InterstitialAdWrapper();
                                        InterstitialAdImpl.this.loadMaterial(adData);
                                        break;
                                    }
                                } else {
                                    LogX.e(InterstitialAdImpl.this, "data is null:");
                                    onAdError("无填充");
                                }
                            } else {
                                // A null list means the server sent a message instead of ads; that
                                // text becomes the error.
                                String msg = engineData.getMessage();
                                onAdError(msg);
                            }
                        }
                    } catch (Exception e) {
                        LogX.e(InterstitialAdImpl.this, "e:" + e);
                        onAdError("无填充");
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    LogX.e(InterstitialAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                    // Transport or server failures forward their message to onAdError unchanged.
                    onAdError(message);
                }
            }).execute();
    }

    /**
     * Needs a loaded adData and a non-null activity, otherwise it reports a show error. It builds
     * the view, fills it with either the video or the cover image, sizes the dialog window and
     * attaches the show, close and click handlers.
     */
    private void showAd(Activity activity) {
        if(adData == null || activity == null) {
            onAdShowError("Show failure");
            return;
        }
        // This local adType is the creative's restype from the response and hides the adType
        // field; it only selects the ad label in inflateAdView.
        int adType = adData.getRestype();
        Material material = adData.getMaterial();
        String tempId = material.getTempid();
        if(adData.getRenderId() != null && adData.getRenderId().length() != 0) {
            renderType = adData.getRenderId();
        }
        videoUrl = material.getVideourl();
        // Null when the activity held by mWeakActivity is gone, which ends the show with an error
        // before any dialog exists.
        View rootView = inflateAdView(tempId, adType);
        if (rootView == null) {
            onAdShowError("Show failure");
            return;
        }
        // A non-empty video URL means loadMaterial has built the player that startVideo uses; the
        // image branch relies on coverBitmap instead.
        if(videoUrl != null && videoUrl.length() != 0) {
            if(contentImage != null) {
                contentImage.setVisibility(View.GONE);
            }
            startVideo(rootView);
        } else {
            if(contentImage != null) {
                // Image ads hide the video surface and the sound toggle. FIT_XY stretches the
                // image over the view, but with renderType "1" and a backdrop view the image is
                // fitted inside instead, and a blurred copy of the same bitmap fills the space
                // around it.
                playerView.setVisibility(View.GONE);
                audioSwitch.setVisibility(View.GONE);
                contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                if(contentBackImage != null && renderType.equals("1")) {
                    contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    contentBackImage.setVisibility(View.VISIBLE);
                    if(!AndroidLifeCycle.isDestroy(mWeakActivity.get())) {
                        contentBackImage.setImageBitmap(BlurBitmapUtil.blurBitmap(mWeakActivity.get(), coverBitmap, 25, true));
                    }
                }
                contentImage.setImageBitmap(coverBitmap);
            }
        }
        // A new dialog is made for each show; the close handler dismisses it and clears the field.
        dialog = createDialog(activity);
        Window window = dialog.getWindow();
        // Render type "1" fills the whole screen: no decor padding, a black background and a
        // window sized to the display's pixel width and height, for example 1080 by 2340. The
        // player view fits the video inside this area without cropping.
        if (renderType.equals("1")) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            Resources mResources = mWeakActivity.get().getResources();
            DisplayMetrics dm = mResources.getDisplayMetrics();
            int screenW = dm.widthPixels;
            int screenH = dm.heightPixels;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(screenW, screenH);
        }
        window.setContentView(rootView);
        dialog.show();
        // The show callback and the show report run once the view is attached to the dialog's
        // window, not when show() returns.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adWrapper != null && adWrapper.getInteractionListener() != null) {
                    adWrapper.getInteractionListener().onAdShow();
                }
                reportPAMonitor("", "", adData);
                // The report carries the current time in milliseconds as a string, together with
                // adData.
                AdReporter.getInstance().report(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queued blur retries are dropped so none of them run after the ad is closed.
                    countDownHandler.removeCallbacksAndMessages(null);
                    if(player != null) {
                        // Releasing and nulling the player ends playback and makes later pause and
                        // resume calls do nothing.
                        player.release();
                        player = null;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (adWrapper != null && adWrapper.getInteractionListener() != null) {
                        // The publisher hears of the dismissal only after the dialog is gone, and
                        // the close report follows.
                        adWrapper.getInteractionListener().onAdDismiss();
                    }
                    AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }
        // A tap anywhere on the ad view, except the close button, which has its own listener,
        // notifies the publisher and then passes the material to dealAdClick.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adWrapper != null && adWrapper.getInteractionListener() != null) {
                    adWrapper.getInteractionListener().onAdClick();
                }
                dealAdClick(material, adData);
            }
        });
    }

    /**
     * Only clears playWhenReady, so the player keeps its position and resume continues from there.
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    Player.EventListener playerListener;
    /**
     * Switches the player from loading to display. The loading listener is removed first so that
     * STATE_READY during display does not call onLoadAd again; a display listener is then added
     * and playback starts.
     */
    void startVideo(View rootView) {
        player.removeListener(playerListener);
        Player.EventListener listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                switch (playbackState) {
                    case Player.STATE_READY:
                        // Every STATE_READY before the end, including the one after a pause and
                        // resume, binds the player to the view and records the ad's window
                        // position and size. The blur still happens only once because of blurDone.
                        if(!videoEnded) {
                            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                            playerView.setPlayer(player);
                            if(videoBackImage != null && renderType.equals("1")) {
                                videoBackImage.setVisibility(View.VISIBLE);
                                countDownHandler.sendEmptyMessageDelayed(0, 250);
                            }
                            int[] location = new int[2];
                            // Fills location with the view's left and top in window coordinates.
                            rootView.getLocationInWindow(location);
                            int x = location[0];
                            int y = location[1];
                            // These static fields are shared by every ad that uses
                            // SAAllianceAdParams, so each READY overwrites the previous values,
                            // including the start timestamp.
                            SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + rootView.getWidth();
                            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "" + rootView.getHeight();
                            SAAllianceAdParams.__LEMON__AD__X__VALUE = "" + x;
                            SAAllianceAdParams.__LEMON__AD__Y__VALUE = "" + y;
                            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   "+ SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   "+ SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                            // A render result of 1 is reported here; onPlayerError reports 2.
                            reportAdRenderResultConsoleMessage(1,"");
                        }
                        break;
                    case Player.STATE_ENDED:
                        Log.e("ADallianceLog", "onPlayerStateChanged Player.STATE_ENDED");
                        if(!videoEnded) {
                            // Keep the last frame on screen once playback has finished
                            Bitmap bitmap = ((TextureView)(playerView.getVideoSurfaceView())).getBitmap();
                            if(bitmap != null) {
                                videoEndImage.setVisibility(View.VISIBLE);
                                videoEndImage.setImageBitmap(bitmap);
                            }
                        }
                        // Set after the capture so that a repeated STATE_ENDED does not replace
                        // the end image.
                        videoEnded = true;
                        break;
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error during display counts as a show failure; the error type does
                // not change the outcome.
                onAdShowError("Show failure");
                reportAdRenderResultConsoleMessage(2,"");
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        break;
                }
            }
        };
        // The toggle starts from the off state: the first tap sets volume 1 and the on icon, the
        // next sets volume 0 and the off icon.
        soundOn = false;
        if(audioSwitch != null) {
            audioSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (soundOn) {
                        player.setVolume(0);
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                        soundOn = false;
                    } else {
                        player.setVolume(1);
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                        soundOn = true;
                    }
                }
            });
        }
        player.addListener(listener);
        player.setPlayWhenReady(true);
    }

    /**
     * Always inflates the same portrait layout and caches its child views in the fields that
     * showAd, startVideo and the handler use; an id missing from the layout leaves its field null.
     */
    private View inflateAdView(String tempId, int adType) {
        if (mWeakActivity.get() == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(mWeakActivity.get());
        View rootView = inflater.inflate(R.layout.layout_nmssp_interstitial_portrait_720_1280, null, false);
        if(rootView == null) {
            return null;
        }
        closeButton = rootView.findViewById(R.id.iv_nm_interstitial_close);
        contentImage = rootView.findViewById(R.id.iv_nm_interstitial_content);
        logoImage = rootView.findViewById(R.id.iv_nm_logo);
        playerView = rootView.findViewById(R.id.videoview);
        frameLayout = rootView.findViewById(R.id.iv_nm_interstitial_frame);
        audioSwitch = rootView.findViewById(R.id.iv_nm_splash_audio_switch);
        videoBackImage = rootView.findViewById(R.id.iv_nm_img_video_back);
        videoEndImage = rootView.findViewById(R.id.iv_nm_img_video_end);
        contentBackImage = rootView.findViewById(R.id.iv_nm_interstitial_content_back);
        // The label follows the restype: a text label, a logo label, or the layout's own image
        // when neither applies.
        if(AdRestypeUtil.isTextLabel(adType)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if(AdRestypeUtil.isLogoLabel(adType)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return rootView;
    }

    /**
     * Back presses are swallowed and outside touches do not cancel, so the close button's handler
     * is the only code here that dismisses the dialog.
     */
    private Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Prepares the creative before the load is reported. Video ads report from the player's
     * STATE_READY, image ads once ImageLoader delivers the bitmap, and a failed image download
     * gives a material-load error.
     */
    public void loadMaterial(final SAAllianceAdData adData) {
        final Material material = adData.getMaterial();
        if(material.getVideourl() != null && material.getVideourl().length() != 0) {
            videoUrl = material.getVideourl();
            playVideo();
        } else {
            LogX.e("ADallianceLog", material.getAdm());
            ImageLoader.getInstance().displayImage(material.getAdm(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    coverBitmap = bitmap;
                    // The price becomes readable at the same moment the load is reported.
                    price = adData.getPrice();
                    onLoadAd(adWrapper);
                }

                @Override
                public void onFailed(String url, Exception ex) {
                    onAdError("素材加载失败");
                }
            });
        }
    }

    void playVideo() {
        initVideoPlayer(videoUrl);
    }

    /**
     * Builds the player for url with the activity as its context, then applies the mute setting
     * from mParams: muted means volume 0, otherwise volume 1 with soundOn true.
     */
    private void initVideoPlayer(String url) {
        ExoPlayerManger exoPlayerManger = new ExoPlayerManger();
        exoPlayerManger.setBuilderContext(mWeakActivity.get());
        exoPlayerManger.setVideoUrl(url);
        player = exoPlayerManger.create();
        if(!mParams.getMute()) {
            // The ad view is not inflated yet while loading
            if (audioSwitch != null) {
                audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
            }
            soundOn = true;
            player.setVolume(1);
        } else {
            player.setVolume(0);
            soundOn = false;
        }
        // Plays once without looping, so STATE_ENDED is reached and the last frame can be kept.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Kept in a field so startVideo can remove it; until then each STATE_READY reports the
        // load with the wrapper.
        playerListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                    switch (playbackState) {
                        case Player.STATE_READY:
                            price = adData.getPrice();
                            onLoadAd(adWrapper);
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                // Source and unexpected errors count as a material-load failure and renderer
                // errors as a show failure; for any other type the player is only released and the
                // error reported.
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
                    // The failed player plays nothing more; its resources go now, not at close.
                    player.release();
                    reportAdRenderResultConsoleMessage(2,"");
                }
            };
        player.addListener(playerListener);
    }

    @Override
    public void show2(Activity activity) {
        super.show2(activity);
        showAd(activity);
    }

    /**
     * Empty string until the creative has loaded.
     */
    public String getPrice() {
        return price;
    }
}
