/*
 * Requests one banner ad as soon as it is constructed, downloads its image, builds a view from a
 * fixed layout and hands a BannerAdInfo carrying that view to onLoadAd. Control runs from the
 * constructor to requestAd, through the HTTP callback into handleEngineData, then loadMaterial,
 * whose image callback stores the bitmap, calls bindBannerView and finally onLoadAd. A later show
 * inflates a second view and attaches it to the given container. Both paths share adData,
 * contentBitmap and the child-view fields, and they write static size, position and timing fields
 * on SAAllianceAdParams that the click handlers read back. show needs a finished image load first,
 * or it reports a show failure.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeBannerAd extends BaseAd {

    /**
     * Set by bindBannerView and copied into BannerAdInfo.adView after the load; showBanner does
     * not reuse it and inflates its own view.
     */
    View bannerView;

    /**
     * These child-view fields point into whichever layout createBannerView inflated last, so after
     * show they refer to the shown view rather than to bannerView.
     */
    private ImageView contentImage = null;
    private ImageView contentBackImage = null;
    private ImageView closeButton = null;
    private ImageView closeButton2 = null;
    private ImageView logoImage = null;
    private ImageView logoImage2 = null;
    private BannerAdInfo bannerAd = null;
    SAAllianceAdData adData = null;
    /**
     * Image decoded from the material; bind and show both stop with onAdShowError while it is
     * still null.
     */
    private Bitmap contentBitmap = null;
    /**
     * Price of the selected ad item; it stays empty until a response with at least one item
     * arrives, and getPrice returns it.
     */
    private String price = "";

    LinearLayout textLayout = null;
    RelativeLayout btnLayout = null;
    RelativeLayout btnLayout2 = null;
    TextView titleView = null;
    TextView descView = null;

    /**
     * Registers itself on allianceAdImpl.bannerAd and starts the request before the constructor
     * returns, so results come back only through the listener and callbacks handed to the base
     * class.
     */
    public NativeBannerAd(int localAdType, WeakReference<Activity> weakActivity, ViewGroup adContainer, SAAllianceAdParams adParams, SABannerAdLoadListener listener, AllianceAdImpl allianceAdImpl) {
        super(localAdType, weakActivity, "", "", adContainer, adParams, listener, null,allianceAdImpl);
        allianceAdImpl.bannerAd = this;
        requestAd(adParams);
    }

    /**
     * Sends the request through AdRequestAction; on success the result is cast to
     * SAAllianceEngineData and parsed, and on failure the server's message goes straight to
     * onAdError.
     */
    private void requestAd(SAAllianceAdParams adParams) {
        LogX.i(this, "LocalAdType:" + localAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: "+adParams.getPosId());

        new AdRequestAction(adParams, localAdType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleEngineData((SAAllianceEngineData) result);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogX.e(NativeBannerAd.this, "没填充或广告加载失败: code:" + errCode + " message:" + errMsg);
                onAdError(errMsg);
            }

            // Three no-fill cases end in onAdError: a null response gives a fixed message, a null
            // data list passes the server's own message, and an empty list gives the fixed message
            // again. Any exception thrown while the item is read, including from the synchronous
            // start of loadMaterial, is caught and reported as no fill. For a list of three items
            // only the first is used.
            public void handleEngineData(SAAllianceEngineData engineData) {
                try{
                    if (engineData == null) {
                        LogX.e(NativeBannerAd.this, "data:" + "");
                        onAdError("无填充");
                    } else {
                        List<SAAllianceAdData> data = engineData.getData();
                        if (data == null) {
                            String message = engineData.getMessage();
                            onAdError(message);
                        } else {
                            if (data.size() <= 0 || engineData.getData().isEmpty() || engineData.getData() == null) {
                                LogX.e(NativeBannerAd.this, "data is null:" + "");
                                onAdError("无填充");
                            } else {
                                // Only the first item is used. It sets adData, price and bannerAd
                                // before its image load starts.
                                for (SAAllianceAdData adData : data) {
                                    NativeBannerAd.this.adData = adData;
                                    mAdData = adData;
                                    NativeBannerAd.this.price = adData.getPrice();
                                    bannerAd = new BannerAdInfo();
                                    loadMaterial(NativeBannerAd.this.adData);
                                    break;
                                }
                            }
                        }
                        }
                }catch (Exception e) {
                    LogX.e(NativeBannerAd.this, "e:" + e);
                    onAdError("无填充");
                }
                }
        }).execute();

    }

    /**
     * Builds a new view on every call and needs adData and contentBitmap from a completed load; a
     * null container, missing data, missing bitmap or failed inflation all end in onAdShowError.
     */
    private void showBanner(final ViewGroup adContainer) {
        if(adContainer == null || adData == null){
            onAdShowError("Show failure");
            return;
        }
        final int restype = adData.getRestype();
        final Material material = adData.getMaterial();
        final View view = createBannerView(material.getTempid(), restype);
        if (view == null || contentBitmap == null) {
            onAdShowError("Show failure");
            return;
        }

        // The touch listener passes each event to the gesture detector but returns false, so the
        // view's own click handling still receives the events and the click listener set below can
        // fire.
        final GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // onAdShow and the impression report run on the first attach only: the listener then
        // removes itself, so re-adding the view does not report again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                LogX.d(NativeBannerAd.this, "nm banner ad attach window, v: " + v + "; ad: " + bannerAd + "; listener: " + (bannerAd == null ? null : bannerAd.getAdListener()));
                v.removeOnAttachStateChangeListener(this);
                if (bannerAd != null && bannerAd.getAdListener() != null) {
                    bannerAd.getAdListener().onAdShow();
                }
                reportPAMonitor("", "", adData);
                AdReporter.getInstance().report(7,1,0, String.valueOf(System.currentTimeMillis()),adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // The view is added to the container only inside this block, so it is attached only when
        // the layout supplied both image views; the listeners are set on it either way.
        if(contentImage!=null && contentBackImage!= null ) {
            contentImage.setImageBitmap(contentBitmap);

            String desc = material.getDesc();
            String title = material.getTitle();
            // Visibility switches only when the title or the description is non-empty; with both
            // empty the layout's default visibility stays. With title "A" and an empty
            // description, the text area is shown but only the title is filled in.
            if((desc != null && desc.length() != 0) || (title != null && title.length() != 0)){
                btnLayout2.setVisibility(View.GONE);
                btnLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                if(title != null && title.length() != 0){
                    titleView.setText(title);
                }
                if(desc != null && desc.length() != 0){
                    descView.setText(desc);
                }
            }
            // Clearing the container first leaves this banner as its only child. The coordinates
            // are read right after addView, with no wait for a layout pass.
            if(adContainer !=null){
                adContainer.removeAllViews();
                adContainer.addView(view);

                int[] location = new int[2];
                view.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                // These static fields are shared by every ad instance; they receive the image's
                // intrinsic size, the view's window position and a start timestamp, which the
                // click handler later reads to compute elapsed seconds.
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentImage.getDrawable().getIntrinsicWidth() + "";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentImage.getDrawable().getIntrinsicHeight() + "";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = x + "";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = y + "";
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
            Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
            Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);
            }
        }
        // Both close buttons act the same way: they remove the view from the container, call
        // onAdClose if a listener is set and send a close report. Either button may be absent from
        // the layout, so each is checked on its own.
        if(closeButton !=null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adContainer !=null) {
                        adContainer.removeView(view);
                    }
                    if (bannerAd != null && bannerAd.getAdListener() != null) {
                        bannerAd.getAdListener().onAdClose();
                    }
                    AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }

        if(closeButton2 !=null) {
            closeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adContainer !=null) {
                        adContainer.removeView(view);
                    }
                    if (bannerAd != null && bannerAd.getAdListener() != null) {
                        bannerAd.getAdListener().onAdClose();
                    }
                    AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }
        // Elapsed seconds use truncating integer division: a click 2,900 ms after the start
        // timestamp stores "2". The click time is stored before dealAdClick runs so that it can
        // read the values.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerAd != null && bannerAd.getAdListener() != null) {
                    bannerAd.getAdListener().onAdClick();
                }
                long longCurrent = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = longCurrent + "";
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int)((longCurrent - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";
                dealAdClick(material, adData);
            }
        });
    }

    // Prepares the banner view once the material image has loaded, without attaching it.
    private void bindBannerView() {
        // Reports a different message for missing data than for a missing view or bitmap, so the
        // two failures can be told apart.
        if(adData == null){
            onAdShowError("prepareBannerView failure");
            return;
        }
        final int restype = adData.getRestype();
        final Material material = adData.getMaterial();
        View view = createBannerView(material.getTempid(), restype);
        if (view == null || contentBitmap == null) {
            onAdShowError("Show failure");
            return;
        }

        // Touch and attach handling match showBanner, so the show callback and impression report
        // fire once, the first time the host attaches this view to a window.
        final GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
       
        // This method never attaches the view itself; the listener fires only if the host adds
        // bannerAd.adView to a window.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                LogX.d(NativeBannerAd.this, "nm banner ad attach window, v: " + v + "; ad: " + bannerAd + "; listener: " + (bannerAd == null ? null : bannerAd.getAdListener()));
                v.removeOnAttachStateChangeListener(this);
                if (bannerAd != null && bannerAd.getAdListener() != null) {
                    bannerAd.getAdListener().onAdShow();
                }
                reportPAMonitor("", "", adData);
                AdReporter.getInstance().report(7,1,0, String.valueOf(System.currentTimeMillis()),adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if(contentImage!=null && contentBackImage!= null ) {
            contentImage.setImageBitmap(contentBitmap);

            String desc = material.getDesc();
            String title = material.getTitle();
            if((desc != null && desc.length() != 0) || (title != null && title.length() != 0)){
                btnLayout2.setVisibility(View.GONE);
                btnLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                if(title != null && title.length() != 0){
                    titleView.setText(title);
                }
                if(desc != null && desc.length() != 0){
                    descView.setText(desc);
                }
            }
                // showBanner overwrites these same static fields when it attaches its own view, so
                // the values set here hold only until a show happens.
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                SAAllianceAdParams.__LEMON__WIDTH__VALUE = contentImage.getDrawable().getIntrinsicWidth() + "";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = contentImage.getDrawable().getIntrinsicHeight() + "";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = x + "";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = y + "";
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
            Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__WIDTH__VALUE+"   "+SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
            Log.e("myGestureListenerAdPara",SAAllianceAdParams.__LEMON__AD__X__VALUE+"   "+SAAllianceAdParams.__LEMON__AD__Y__VALUE);
        }
        // Unlike the close handlers in showBanner, these only notify and report; taking the view
        // out of its parent is left to whoever attached it.
        if(closeButton !=null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerAd != null && bannerAd.getAdListener() != null) {
                        bannerAd.getAdListener().onAdClose();
                    }
                    AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }

        if(closeButton2 !=null) {
            closeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerAd != null && bannerAd.getAdListener() != null) {
                        bannerAd.getAdListener().onAdClose();
                    }
                    AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }
        // Same click handling as in showBanner, reading the start timestamp that was stored during
        // this bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerAd != null && bannerAd.getAdListener() != null) {
                    bannerAd.getAdListener().onAdClick();
                }
                long longCurrent = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = longCurrent + "";
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int)((longCurrent - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";
                dealAdClick(material, adData);
            }
        });
        // Assigned only on the success path, so loadMaterial stops when binding fails.
        bannerView = view;
    }
    /**
     * Returns null when the template id is empty or the activity has been collected. The id is
     * checked and logged but does not choose the layout, which is always the same one. Each call
     * inflates a fresh view and repoints every child-view field at it.
     */
    private View createBannerView(String tempId, int restype) {
        if (TextUtils.isEmpty(tempId)) {
            return null;
        }
        LogX.e("ADallianceLog","tempId  "+tempId);
        View view = null;
        int layoutId = R.layout.layout_nmssp_banner_new;
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            return null;
        }
        view = LayoutInflater.from(activity).inflate(layoutId, null, false);
        if (view == null) {
            return null;
        }
        contentImage = view.findViewById(R.id.iv_nm_banner_content);
        contentBackImage = view.findViewById(R.id.iv_nm_banner_content_back);
        closeButton = view.findViewById(R.id.iv_nm_banner_close);
        closeButton2 = view.findViewById(R.id.iv_nm_banner_close2);
        logoImage = view.findViewById(R.id.iv_nm_logo);
        logoImage2 = view.findViewById(R.id.iv_nm_logo2);
        textLayout = view.findViewById(R.id.iv_nm_banner_text_layout);
        btnLayout = view.findViewById(R.id.iv_nm_banner_btn_layout);
        btnLayout2 = view.findViewById(R.id.iv_nm_banner_btn_layout2);
        titleView = view.findViewById(R.id.tv_nm_banner_ad_title);
        descView = view.findViewById(R.id.tv_nm_banner_feed_ad_desc);
                // The label icon depends on restype: a text label or a logo label. When neither
                // matches, both logo views keep the layout's default drawable.
                if (AdRestypeUtil.isTextLabel(restype)) {
                    logoImage.setImageResource(R.drawable.nmadssp_text_ad);
                    logoImage2.setImageResource(R.drawable.nmadssp_text_ad);
                }  else if (AdRestypeUtil.isLogoLabel(restype)) {
                    logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
                    logoImage2.setImageResource(R.drawable.nmadssp_logo_ad);
                }
        return view;
    }

    /**
     * Expects bannerAd to exist already, as handleEngineData creates it just before calling here.
     * The image loader's success path stores the bitmap and binds the view; its failure path
     * reports a material load error through onAdError.
     */
    public void loadMaterial(SAAllianceAdData adData){
        final Material material = adData.getMaterial();
        ImageLoader.getInstance().displayImage(material.getAdm(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                contentBitmap = bitmap;
                bindBannerView();
                // A failed bind has already reported through onAdShowError, so returning here
                // keeps a second callback from firing for the same load.
                if (bannerView == null) {
                    return;
                }
                bannerAd.adView = bannerView;
                // Reached only when binding succeeded.
                onLoadAd(bannerAd);
            }

            @Override
            public void onFailed(String url, Exception e) {
                onAdError("素材加载失败");
            }
        });
    }

    @Override
    public void show(final ViewGroup adContainer) {
        super.show(adContainer);
        showBanner(adContainer);
    }

    /**
     * Returns the price of the first ad item, or an empty string before any response has been
     * parsed.
     */
    public String getPrice() {
        return price;
    }
}
