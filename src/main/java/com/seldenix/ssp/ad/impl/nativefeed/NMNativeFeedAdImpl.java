/*
 * Requests one native feed ad from the constructor and exposes it through an NMNativeFeedAdView.
 * The request callback stores the first returned item in mAdData and passes the view to onLoadAd;
 * every failure goes to onAdError. Two binding paths share that ad data: registerPACAViews wires
 * exposure and clicks onto views the caller renders itself, while loadFeedAd inflates a layout
 * from the view binder's ids, fills its text and logo, then loads an image or plays a muted video
 * on a SurfaceView. The mSurfaceCreated and mPlayerPrepared flags coordinate the surface and the
 * MediaPlayer, so playback starts only once the player is prepared. View size, position and a
 * start timestamp go into static SAAllianceAdParams fields on attach or render, and clicks read
 * them back to compute elapsed seconds.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds at most one loaded ad, one inflated view and one MediaPlayer per instance; each new layout
 * or player replaces the fields that held the previous one.
 */
public class NMNativeFeedAdImpl extends BaseNativeFeedAdImpl{
    private NMNativeFeedAdView mNativeFeedAdView = null;
    private MediaPlayer mPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; initPlayer attaches the display
     * only while this is true, otherwise the surface callback attaches it later.
     */
    private AtomicBoolean mSurfaceCreated = new AtomicBoolean(false);
    /**
     * Set true only in onPrepared and cleared by initPlayer, the error listener and releasePlayer;
     * playVideo starts playback only while it is true.
     */
    private AtomicBoolean mPlayerPrepared = new AtomicBoolean(false);

    private ImageView mNMAdContentIv = null;
    private SurfaceView mNMAdVideoSv = null;
    private ImageView mNMAdLogoIv = null;
    private TextView mNMAdDescTv = null;
    private TextView mNMAdNameTv = null;
    private Button mNMAdButton = null;
    /**
     * Resource ids copied from the LMViewBinder in loadFeedAd; they stay 0 until then, and
     * getExpressFeedView and getVideoAdView look views up by them.
     */
    private int getVideoId = 0;
    private int getImageId = 0;
    private int getNameId = 0;
    private int getLogoId = 0;
    private int getDescId = 0;
    private int getLayoutId = 0;
    private int getButtonId = 0;
    private ViewGroup getViewGroup = null;

    /**
     * The load starts as soon as the object is built, so no separate load call is needed; results
     * arrive later through onLoadAd or onAdError.
     */
    public NMNativeFeedAdImpl(int mLocalAdType, WeakReference<Activity> weakActivity, SAAllianceAdParams params, SANativeFeedAdLoadListener loadListener, AllianceAdImpl allianceAdImpl){
        super(mLocalAdType, weakActivity,"",null,"",params,loadListener,null, allianceAdImpl);
        allianceAdImpl.nativeFeedAd=this;
        // Assigned before the request starts so the success callback can hand a non-null outer
        // reference to the view; Java runs field initializers before this body regardless of where
        // the fields are written.
        mNMNativeFeedAdImpl=this;

        //首先请求广告数据
        loadNMSplashAdRequest(params);
    }




    /**
     * Price of the first returned item; stays empty when nothing fills, and getNativeFeedECPM
     * returns it as is.
     */
    private String nativeFeedPrice="";
    private NMNativeFeedAdImpl mNMNativeFeedAdImpl;

    /**
     * Outcomes: null data reports no fill; a null list reports the server message; an empty list
     * reports no fill; otherwise the first item becomes mAdData and a new view is handed to
     * onLoadAd.
     */
    private void loadNMSplashAdRequest(SAAllianceAdParams params){
        LogX.i(this,"LocalAdType:"+this.mLocalAdType+" appId:"+ DeviceUtil.getSSPAppId()+" posId: "+params.getPosId());
        AdRequestAction adRequestAction=new AdRequestAction(params, mLocalAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData data) {
                try {
                    if(data==null){
                        LogX.e(NMNativeFeedAdImpl.this,"data:");
                        onAdError("无填充 data=null");
                    }else{
                        List<SAAllianceAdData> ddata = data.getData();

                        if(ddata!=null){
                            if(ddata.size()>0 && !data.getData().isEmpty()&& data.getData()!=null){

                                // Only the first item is used; any further items in the list are
                                // ignored.
                                SAAllianceAdData item=ddata.get(0);
                                mAdData=item;
                                nativeFeedPrice=item.getPrice();
                                mNativeFeedAdView=new NMNativeFeedAdView();
                                mNativeFeedAdView.adData=item;
                                mNativeFeedAdView.mNMNativeFeedAdImpl=mNMNativeFeedAdImpl;
                                onLoadAd(mNativeFeedAdView);

                            }else{
                                LogX.e(NMNativeFeedAdImpl.this,"data is null:");
                                onAdError("无填充 222");
                            }
                        }else{
                            // The list is null here, so the server's own message becomes the error
                            // text, whatever it contains.
                            String message = data.getMessage();
                            onAdError(message);
                        }
                    }


                }catch (Exception e){
                    LogX.e(NMNativeFeedAdImpl.this,"e:"+e);
                    onAdError("无填充 exception e:  "+e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogX.e(NMNativeFeedAdImpl.this,"没填充或广告加载失败: code:"+code+" message:"+msg);
                onAdError(msg);
            }
        });
        adRequestAction.execute();

    }
    /**
     * Must be called after a successful load, since it reads mAdData.getMaterial() straight away.
     * Each non-null view in views gets a click listener that replaces any OnClickListener it
     * already had.
     */
    public void registerPACAViews(Context context,
                                  View selfRenderView, ArrayList<View> views, NMNativeADEventListener listener) {
        Material material=mAdData.getMaterial();

        selfRenderView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                // Geometry and the start timestamp are rewritten on every attach, before the shown
                // check, so the static fields always reflect the latest attach even when exposure
                // is not reported again.
                int[] location = new int[2];
                selfRenderView.getLocationInWindow(location);

                int x = location[0];

                int y = location[1];

                SAAllianceAdParams.__LEMON__WIDTH__VALUE=selfRenderView.getWidth()+"";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE=selfRenderView.getHeight()+"";
                SAAllianceAdParams.__LEMON__AD__X__VALUE=x+"";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE=y+"";

                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE=System.currentTimeMillis();

                Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);

                // shown belongs to this one listener, so detaching and reattaching the same view
                // reports exposure once; calling registerPACAViews again adds a second listener
                // with its own flag.
                if (shown) {
                    return;
                }
                shown = true;
                reportPAMonitor("","",mAdData);


                listener.onAdExposed();

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        for (View view : views) {
            if(view!=null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long upTimestamp = System.currentTimeMillis();
                        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = upTimestamp + "";
                        // Elapsed whole seconds since the last recorded start: start 10000 ms and
                        // click 12500 ms give 2500 / 1000 = 2, stored as "2"; integer division
                        // drops the remainder.
                        SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((upTimestamp - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";
                        dealAdClick(material, mAdData);

                        listener.onAdClicked();
                    }
                });
            }

        }
    }



    /**
     * Needs mAdData set and a non-null view binder; without the binder it reports no fill and
     * stops. The ids are copied into fields first because getExpressFeedView and getVideoAdView
     * read them from there.
     */
    private void loadFeedAd(SAAllianceAdParams params) {

        mNativeFeedAdView=new NMNativeFeedAdView();

        LMViewBinder mlmViewBinder=mNativeFeedAdView.getMlmViewBinder();
        if(mlmViewBinder==null){
            onAdError("无填充");
            return;
        }

        getLayoutId=mlmViewBinder.layoutId;
        getVideoId=mlmViewBinder.mainVideoId;
        getImageId=mlmViewBinder.mainImageId;
        getNameId=mlmViewBinder.downloadApkNameId;
        getLogoId=mlmViewBinder.logoId;
        getDescId=mlmViewBinder.AdDescId;
        getButtonId=mlmViewBinder.buttonId;

        getViewGroup=mNativeFeedAdView.getViewGroup();

        int restype=mAdData.getRestype();
        Material material=mAdData.getMaterial();
        String tempid = material.getTempid();
        List<String> imgurl=material.getImgurl();
        String videoUrl = material.getVideourl();

        // At least one image URL or a non-empty video URL is required; with neither, the else
        // branch reports no fill.
        if((imgurl!=null && !imgurl.isEmpty()) || (videoUrl!=null && videoUrl.length()!=0)){



            // Replaces the group taken from the view just above with the freshly inflated layout.
            getViewGroup = (ViewGroup) getExpressFeedView(material,restype,videoUrl);


            // The touch listener returns false, so the detector only observes events and clicks
            // still reach the click listener set below.
            final GestureDetector myGestureDetector=new GestureDetector(mWeakActivity.get(),new myGestureListener());
            getViewGroup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //将触摸事件提交给手势来处理
                    myGestureDetector.onTouchEvent(event);
                    return false;
                }
            });

            // Worked cases: tempid "9" gives mode 10; "7" with an empty video URL gives 20; "7"
            // with a video URL gives 40; any other tempid leaves -1.
            boolean isVideo = "8".equalsIgnoreCase(tempid) || "9".equalsIgnoreCase(tempid);
            boolean isImg = "6".equalsIgnoreCase(tempid) || "7".equalsIgnoreCase(tempid);
            int adMode = -1;
            if (isVideo) {
                adMode = 10;
            } else if (isImg) {
                adMode = TextUtils.isEmpty(videoUrl) ? 20 : 40;
            }
            mNativeFeedAdView.setAdMode(adMode);

            // ldptype 0 maps to 3, 1 maps to 4, and any other value leaves -1.
            int ldptype = material.getLdptype();
            int adInteractionType = -1;
            if (ldptype == 0) {
                adInteractionType = 3;
            } else if (ldptype == 1) {
                adInteractionType = 4;
            }

            mNativeFeedAdView.setAdInteractionType(adInteractionType);

            getViewGroup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Attaching starts playback only in mode 40; in other modes playback can still
                    // start through the surface callback, whose initPlayer leads to onPrepared
                    // calling playVideo.
                    if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() == 40) {
                        playVideo(videoUrl);
                    }

                    if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                        mNativeFeedAdView.getNativeFeedAdInteractionListener().onAdShow();
                    }

                    // Unlike registerPACAViews, this listener has no shown flag, so exposure is
                    // reported on every attach.
                    reportPAMonitor("","",mAdData);


                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // 生命周期绑定
                    releasePlayer(videoUrl);
                    if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() == 40) {
                        mNMAdVideoSv.setVisibility(View.GONE);
                    }
                }
            });

            // Used only when there is no video URL and the layout has an image view; only the
            // first image URL is shown.
            if (mNMAdContentIv != null && TextUtils.isEmpty(videoUrl)) {
                // 图片素材需要自己处理图片加载以及渲染结果上报
                ImageLoader.getInstance().displayImage(imgurl.get(0), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {

                        Log.i("ADallianceLog","图片素材渲染 ");
                        mNMAdContentIv.setImageBitmap(bitmap);

                        if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                            mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderSuccess(getViewGroup);
                        }

                        if(mNativeFeedAdView.getAdMode()!=40) {
                            // 视频下listener交给播放器回调
                            reportAdRenderResultConsoleMessage(1, "");
                        }

                        int[] location = new int[2];
                        getViewGroup.getLocationInWindow(location);

                        int x = location[0];

                        int y = location[1];

                        // Width and height here come from the loaded bitmap's intrinsic size
                        // rather than from the view's laid-out size.
                        SAAllianceAdParams.__LEMON__WIDTH__VALUE=mNMAdContentIv.getDrawable().getIntrinsicWidth()+"";
                        SAAllianceAdParams.__LEMON__HEIGHT__VALUE=mNMAdContentIv.getDrawable().getIntrinsicHeight()+"";
                        SAAllianceAdParams.__LEMON__AD__X__VALUE=x+"";
                        SAAllianceAdParams.__LEMON__AD__Y__VALUE=y+"";

                        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE=System.currentTimeMillis();


                    }

                    @Override
                    public void onFailed(String url, Exception e) {
                        if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() != 40) {
                            if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                                mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderFail(200002, "模板信息流图片素材加载失败");
                            }
                        }

                        if(mNativeFeedAdView.getAdMode()!=40) {
                            // 视频下listener交给播放器回调
                            reportAdRenderResultConsoleMessage(2, "");
                        }
                    }
                });
            }
            //设置播放所用View container
            if (mNMAdVideoSv != null) {
                // The surface may be created before or after the player exists: an existing player
                // just gets the new display, otherwise a player is built and prepared.
                mSurfaceHolder = mNMAdVideoSv.getHolder();
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            mSurfaceCreated.set(true);
                            if (mPlayer != null) {
                                mPlayer.setDisplay(holder);
                            } else {
                                initPlayer(videoUrl);
                            }


                            int[] location = new int[2];
                            getViewGroup.getLocationInWindow(location);

                            int x = location[0];

                            int y = location[1];

                            SAAllianceAdParams.__LEMON__WIDTH__VALUE=mNMAdVideoSv.getWidth()+"";
                            SAAllianceAdParams.__LEMON__HEIGHT__VALUE=mNMAdVideoSv.getHeight()+"";
                            SAAllianceAdParams.__LEMON__AD__X__VALUE=x+"";
                            SAAllianceAdParams.__LEMON__AD__Y__VALUE=y+"";

                            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE=System.currentTimeMillis();


                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                            // Cleared before release so initPlayer will not attach the destroyed
                            // holder to a later player.
                            mSurfaceCreated.set(false);
                            // The player is released here; a new one is created and given the
                            // display when a new surface is created, so the view stays visible.
                            releasePlayer(videoUrl);
                        }
                    });
                }

                // For video layouts render success is reported once the surface callback is wired,
                // before the player has prepared.
                if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                    mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderSuccess(getViewGroup);
                }
            }

            if (getViewGroup != null) {
                // The container and the button run the same sequence: notify onAdClick, record the
                // click time and elapsed seconds, then dealAdClick.
                getViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                            mNativeFeedAdView.getNativeFeedAdInteractionListener().onAdClick();
                        }

                        long upTimestamp = System.currentTimeMillis();
                        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = upTimestamp + "";
                        SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((upTimestamp - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";

                        dealAdClick(material, mAdData);
                    }
                });
            }

            if (mNMAdButton != null) {
                mNMAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                            mNativeFeedAdView.getNativeFeedAdInteractionListener().onAdClick();
                        }

                        long upTimestamp = System.currentTimeMillis();
                        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = upTimestamp + "";
                        SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((upTimestamp - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";

                        dealAdClick(material, mAdData);
                    }
                });
            }
        }else{
            //没有填充
            onAdError("无填充");
        }
    }

    /**
     * Both branches inflate getLayoutId; the video branch also records the SurfaceView.
     * findViewById returns null for ids missing from the layout, which is why every widget is
     * checked before use.
     */
    private View getExpressFeedView(Material material, int restype, String videUrl) {

        View view;
        if (TextUtils.isEmpty(videUrl)) {
            view = LayoutInflater.from(mWeakActivity.get()).inflate(getLayoutId, null, false);
        } else {
            view = getVideoAdView();
        }

        mNMAdContentIv = view.findViewById(getImageId);
        mNMAdNameTv = view.findViewById(getNameId);
        mNMAdLogoIv = view.findViewById(getLogoId);
        mNMAdDescTv = view.findViewById(getDescId);
        mNMAdButton = view.findViewById(getButtonId);

        if (mNMAdNameTv != null) {
            mNMAdNameTv.setText(material.getApkname());
        }
        if (mNMAdDescTv != null) {
            mNMAdDescTv.setText(material.getDesc());
        }


        // A text label takes precedence; the logo label is checked only when the restype is not a
        // text label.
        if (mNMAdLogoIv != null && AdRestypeUtil.isTextLabel(restype)) {
            mNMAdLogoIv.setImageResource(R.drawable.nmadssp_text_ad);
        }else if (mNMAdLogoIv != null && AdRestypeUtil.isLogoLabel(restype)) {
            mNMAdLogoIv.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        return view;
    }

    /**
     * The cast assumes getVideoId names a SurfaceView in the layout; a view of another type would
     * throw ClassCastException.
     */
    private View getVideoAdView() {

        View view = LayoutInflater.from(mWeakActivity.get()).inflate(getLayoutId, null, false);
        if (view == null) {
            return null;
        }

        mNMAdVideoSv = (SurfaceView) view.findViewById(getVideoId);

        return view;
    }

    /**
     * An empty URL reports render failure 200003 only in mode 40 and returns. An existing player
     * is reset and reused rather than rebuilt.
     */
    private void initPlayer(String videUrl) {
        if (TextUtils.isEmpty(videUrl)) {
            if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() == 40) {
                if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                    mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderFail(200003, "模板信息流视频链接为空");
                }
            }
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }

        try {
            mPlayerPrepared.set(false);
            // Without a live surface the player prepares with no display, and surfaceCreated
            // attaches it later.
            if (mSurfaceCreated.get()) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.setVolume((float) 0.0, (float) 0.0);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(videUrl);
            // Preparation is asynchronous, so playback begins later in onPrepared, not here.
            mPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            // Setup failure is reported as 200004 only in mode 40; the listeners below are still
            // attached to the player.
            if (mNativeFeedAdView != null && mNativeFeedAdView.getAdMode() == 40) {
                if (mNativeFeedAdView != null && mNativeFeedAdView.getNativeFeedAdInteractionListener() != null) {
                    mNativeFeedAdView.getNativeFeedAdInteractionListener().onRenderFail(200004, "模板信息流视频初始化失败");
                }
            }
        }

        if (mPlayer != null) {
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Marks the player ready, then playVideo seeks to 0, starts and shows the
                    // surface, and the render result is reported as 1.
                    mPlayerPrepared.set(true);

                    playVideo(videUrl);


                    reportAdRenderResultConsoleMessage(1, "");

                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Clearing the flag stops playVideo from starting this player; returning false
                    // lets MediaPlayer go on to call the completion listener, which does nothing.
                    mPlayerPrepared.set(false);

                    reportAdRenderResultConsoleMessage(2, "");
                    return false;
                }
            });
        }
    }

    /**
     * Three cases: no player starts initialization, and onPrepared later calls back here; a
     * prepared player restarts from 0, muted; a player still preparing is left alone. Exceptions
     * are printed and swallowed.
     */
    private void playVideo(String videUrl) {

        try {
            if (mPlayer == null) {
                initPlayer(videUrl);
            } else {
                if (mPlayerPrepared.get()) {
                    mPlayer.setVolume((float) 0.0, (float) 0.0);
                    mPlayer.seekTo(0);
                    mPlayer.start();
                    mNMAdVideoSv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the ready flag first, stops only a playing player, then releases it and drops the
     * reference so the next play builds a new one.
     */
    private void releasePlayer(String videUrl) {
        mPlayerPrepared.set(false);
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }




    /**
     * True only when a running process is named exactly like the activity's package and has
     * foreground importance; a null process list gives false. Needs the activity reference to
     * still be live.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) mWeakActivity.get().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mWeakActivity.get().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the price taken from the first ad item, or an empty string before a successful load.
     */
    public String getNativeFeedECPM() {
        return nativeFeedPrice;
    }
}
