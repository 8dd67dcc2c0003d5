/*
 * Requests ads as soon as it is constructed, then loads one image per served ad and passes each ad
 * whose image arrived to onLoadAd. render builds the card view for one ad, wires its show, click
 * and close reporting, and hands the view to that ad's listener. show adds cards to a container
 * and renders any card not yet built. mAdResultCount is set to the number of served ads before any
 * image loads, and the image-failure path reads it to choose between a result without an ad and a
 * load error.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.myGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads express (template) feed ads: requests at once, loads each ad's image, hands the ads to the
 * listener, and draws each card when the app sets its interaction listener.
 */
public class ExpressFeedAdImpl extends BaseAdHandler<SAExpressFeedAdLoadListener> {
    /**
     * Ad type passed to the request and logged with the position id.
     */
    public int localAdType;
    private String price = "";
    /**
     * Only ads whose image loaded are added, in the order their images finished loading, which
     * need not match the order of the response.
     */
    private final List<ExpressFeedAdView> feedAds = new ArrayList<>();

    public ExpressFeedAdImpl(int adType, WeakReference<Activity> weakActivity, SAAllianceAdParams adParams,
                             SAExpressFeedAdLoadListener listener, AllianceAdImpl allianceAd) {
        super(weakActivity, "", "", adParams, listener, null, allianceAd);
        this.localAdType = adType;
        // Registers this handler on allianceAd before the request is started.
        allianceAd.expressFeedAd = this;
        requestAd(adParams);
    }

    private void requestAd(SAAllianceAdParams adParams) {
        LogX.i(this, "LocalAdType:" + localAdType + " posId: " + adParams.getPosId());
        new AdRequestAction(adParams, localAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData engineData) {
                try {
                    // A null reply and an empty list both end in the same error, while a null list
                    // reports the server's own message.
                    if (engineData == null) {
                        onAdError("无填充");
                    } else if (engineData.getData() == null) {
                        onAdError(engineData.getMessage());
                    } else if (engineData.getData().isEmpty()) {
                        onAdError("无填充");
                    } else {
                        // Set before any image load starts, so each image callback compares
                        // against the full count; with two served ads, one failed image gives
                        // onLoadAd(null) instead of an error.
                        mAdResultCount.set(engineData.getData().size());
                        for (SAAllianceAdData adData : engineData.getData()) {
                            // Overwritten on every pass, so after the loop mAdData and price hold
                            // the values of the last ad in the list.
                            mAdData = adData;
                            price = adData.getPrice();
                            loadMaterial(new ExpressFeedAdView(ExpressFeedAdImpl.this, adData));
                        }
                    }
                } catch (Exception e) {
                    // The catch also covers the synchronous part of loadMaterial, such as reading
                    // a null material; ads already handed on before the exception stay loaded.
                    LogX.e(ExpressFeedAdImpl.this, "e:" + e);
                    onAdError("无填充");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogX.e(ExpressFeedAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + msg);
                onAdError(msg);
            }
        }).execute();
    }

    private void loadMaterial(final ExpressFeedAdView ad) {
        Material material = ad.adData.getMaterial();
        // adm is preferred, and the first entry of imgurl is used only when adm is empty; if both
        // are empty, the empty or null adm is passed to the loader as it is.
        String url = material.getAdm();
        if (TextUtils.isEmpty(url) && material.getImgurl() != null && !material.getImgurl().isEmpty()) {
            url = material.getImgurl().get(0);
        }
        ImageLoader.getInstance().displayImage(url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // The bitmap is stored before the ad is listed, because render fails when it finds
                // no bitmap.
                ad.bitmap = bitmap;
                feedAds.add(ad);
                onLoadAd(ad);
            }

            @Override
            public void onFailed(String url, Exception e) {
                // Among several ads of a reply, a failed one counts as a result without an ad.
                if (mAdResultCount.get() > 1) {
                    onLoadAd(null);
                } else {
                    // With a single served ad, a failed image fails the whole load.
                    onAdError("素材加载失败");
                }
            }
        });
    }

    /** Builds the card of one ad and hands it to the ad's listener; needs the ad's loaded image. */
    void render(final ExpressFeedAdView ad) {
        // With no activity left or no bitmap, rendering fails with code 100006 and a render result
        // of 2; adView stays null.
        Activity activity = mWeakActivity == null ? null : mWeakActivity.get();
        if (activity == null || ad.bitmap == null) {
            if (ad.listener != null) {
                ad.listener.onRenderFail(100006, "Show failure");
            }
            reportAdRenderResultConsoleMessage(2, "");
            return;
        }
        final SAAllianceAdData adData = ad.adData;
        final Material material = adData.getMaterial();
        // Inflated with no parent; whoever receives the view from onRenderSuccess attaches it.
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_nmssp_banner_new, null, false);
        ((ImageView) view.findViewById(R.id.iv_nm_banner_content)).setImageBitmap(ad.bitmap);
        // A title or a description alone is enough to switch to the text layout; with neither, the
        // other button layout and the second logo view stay in use.
        boolean hasText = !TextUtils.isEmpty(material.getTitle()) || !TextUtils.isEmpty(material.getDesc());
        if (hasText) {
            view.findViewById(R.id.iv_nm_banner_btn_layout2).setVisibility(View.GONE);
            view.findViewById(R.id.iv_nm_banner_btn_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_nm_banner_text_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_nm_banner_ad_title)).setText(material.getTitle());
            ((TextView) view.findViewById(R.id.tv_nm_banner_feed_ad_desc)).setText(material.getDesc());
        }
        ImageView logo = view.findViewById(hasText ? R.id.iv_nm_logo : R.id.iv_nm_logo2);
        // When the restype is neither a text label nor a logo label, the logo keeps the image the
        // layout gives it.
        if (AdRestypeUtil.isTextLabel(adData.getRestype())) {
            logo.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdRestypeUtil.isLogoLabel(adData.getRestype())) {
            logo.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        // The touch listener only feeds events to the gesture detector and returns false, so the
        // click listener below still receives the tap.
        final GestureDetector gestureDetector = new GestureDetector(activity, new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Kept per card, so attaching the same card again, as a list does when it recycles a
            // view, does not report a second show.
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                // Size, position and start time are written to shared static fields on every
                // attach, before the shown check, so the click below measures time from the most
                // recent attach of any card.
                SAAllianceAdParams.__LEMON__WIDTH__VALUE = view.getWidth() + "";
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE = view.getHeight() + "";
                SAAllianceAdParams.__LEMON__AD__X__VALUE = location[0] + "";
                SAAllianceAdParams.__LEMON__AD__Y__VALUE = location[1] + "";
                SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                if (shown) {
                    return;
                }
                // The show is reported once per card: the listener, reportPAMonitor and an
                // AdReporter event 7.
                shown = true;
                if (ad.listener != null) {
                    ad.listener.onAdShow();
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
                if (ad.listener != null) {
                    ad.listener.onAdClick();
                }
                long now = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = now + "";
                // Whole seconds since the last attach: attached at 10000 ms and clicked at 12500
                // ms gives 2500 / 1000 = 2.
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((now - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";
                dealAdClick(material, adData);
            }
        });
        // One handler serves the close buttons of both layouts; it detaches the card from its
        // parent when there is one, then notifies the listener and reports event 8.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (ad.listener != null) {
                    ad.listener.onAdClose();
                }
                AdReporter.getInstance().report(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
            }
        };
        view.findViewById(R.id.iv_nm_banner_close).setOnClickListener(close);
        view.findViewById(R.id.iv_nm_banner_close2).setOnClickListener(close);

        // adView is set only when rendering succeeds, which is how show tells rendered cards from
        // those still to build.
        ad.adView = view;
        reportAdRenderResultConsoleMessage(1, "");
        if (ad.listener != null) {
            ad.listener.onRenderSuccess(view);
        }
    }

    /** Puts the rendered cards into the container, replacing what it held. */
    public void show(ViewGroup container) {
        if (container == null) {
            return;
        }
        // Clearing first detaches cards that were already in this container, so the parent check
        // below adds them again; a card attached to another container is skipped.
        container.removeAllViews();
        for (ExpressFeedAdView ad : feedAds) {
            if (ad.adView == null) {
                // A card whose render fails keeps a null adView and is not added.
                render(ad);
            }
            if (ad.adView != null && ad.adView.getParent() == null) {
                container.addView(ad.adView);
            }
        }
    }

    /** The cards hold still images: nothing runs while the activity is stopped. */
    public void pause() {
    }

    public void resume() {
    }

    /** Price of the last ad of the response, "" before one arrived. */
    public String getPrice() {
        return price;
    }
}
