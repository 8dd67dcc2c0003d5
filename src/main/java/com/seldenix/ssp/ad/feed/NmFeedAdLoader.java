/*
 * Requests feed ads as soon as it is constructed. On success, each returned entry is turned into
 * its own PlatformFeedAd filled from the entry's material, and the host is given the ad through
 * onLoadAd. The click handlers and a one-time show report are attached only after the host binds
 * views. The fields adData and feedAd carry the current entry into bindAd, which copies them into
 * finals so each ad's handlers keep their own entry.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.utils.BitmapDecodeUtil;
import com.seldenix.ssp.ad.utils.LogX;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Requests feed ads as soon as it is constructed and fills a new PlatformFeedAd for each entry of
 * the returned data.
 */
public class NmFeedAdLoader extends FeedAdLoader {

  /**
   * Replaced with a fresh ad for every entry before bindAd reads it.
   */
  private PlatformFeedAd feedAd = new PlatformFeedAd();

  /**
   * Set to the current entry just before bindAd; bindAd reads it, so the assignment must come
   * first.
   */
  SAAllianceAdData adData = null;

  public NmFeedAdLoader(int adType, WeakReference<Activity> activityRef,
      SAAllianceAdParams params, SAUnifiedFeedAdLoadListener adLoadListener,
      AllianceAdImpl allianceAd) {
    // Passes an empty position id, an empty platform type and no marker. The request starts here,
    // after super has stored the listener and params it reports to.
    super(adType,activityRef, "", "", params, adLoadListener, null, allianceAd);
    requestAd(params);
  }

  private void requestAd(final SAAllianceAdParams api_param) {
      new AdRequestAction(api_param,adType,0, new HttpCallback() {

        @Override
        public void onSuccess(Object res) {
          handleEngineData((SAAllianceEngineData) res);
        }

        public void handleEngineData(SAAllianceEngineData engineData) {
          try {
            // A null list makes size() throw, which the catch below turns into the error call; an
            // empty list takes the else branch.
            List<SAAllianceAdData> adDataList = engineData.getData();
            if(adDataList.size() > 0) {
              if (engineData.getData().isEmpty() || engineData.getData() == null) {
                onAdError("无填充");
              } else {
                // Each entry is stored in adData and then bound onto its own feedAd, so onLoadAd
                // runs once per entry; the listener hears once, when the last entry is in.
                mAdResultCount.set(adDataList.size());
                for (SAAllianceAdData adData : adDataList) {
                  NmFeedAdLoader.this.adData = adData;
                  NmFeedAdLoader.this.feedAd = new PlatformFeedAd();
                  mAdData = adData;
                  // bindAd reads the two fields set just above, so those assignments must stay
                  // before this call.
                  bindAd(api_param);
                }
              }
            } else {
              onAdError("无填充");
            }
          } catch (Exception E) {
            // Any exception while binding an entry ends the loop, so entries after it are not
            // delivered; entries already passed to onLoadAd remain.
            onAdError("无填充");
          }

        }
        @Override
        public void onFailed(int code, String msg) {
          // Forwards the request failure's message to the error callback.
          onAdError(msg);
        }
      }).execute();
  }


  private void bindAd(SAAllianceAdParams params) {
    LogX.d(this, "load nm unified feed ad, params: " + params + "; third pos id: " + thirdPosId);


    // A null params value reports an error for this entry only.
    if (params == null) {
      onAdError("无填充");
      return;
    }

    // Copied into finals so the click and attach handlers keep this entry after the fields move on
    // to the next one.
    final SAAllianceAdData adData = this.adData;
    final PlatformFeedAd feedAd = this.feedAd;
    int restype = adData.getRestype();
    final Material material = adData.getMaterial();
    String tempid = material.getTempid();
    List<String> imgurl = material.getImgurl();
    String videourl = material.getVideourl();

    feedAd.setDescription(
        material.getDesc());
    feedAd.setTitle(material.getTitle());
    // A restype that is neither a text label nor a logo label leaves the logo unset (null).
    if (AdRestypeUtil.isTextLabel(restype)) {
      //文字广告
      feedAd.setAdLogo(
          BitmapDecodeUtil.decodeBitmap(mWeakActivity.get(), R.drawable.nmadssp_text_ad));
    } else if (AdRestypeUtil.isLogoLabel(restype)) {
      feedAd.setAdLogo(
          BitmapDecodeUtil.decodeBitmap(mWeakActivity.get(), R.drawable.nmadssp_logo_ad));
    }

    feedAd.setImageList(imgurl);

    //ppads feedad mode
    //tempid 6/7: 20 without video url, 40 with one; anything else: 10
    int feedAdMode = 10;
    if("8".equalsIgnoreCase(tempid)) {
      feedAdMode = 10;
    } else if("9".equalsIgnoreCase(tempid)) {
      feedAdMode = 10;
    } else if("6".equalsIgnoreCase(tempid) || "7".equalsIgnoreCase(tempid)) {
      if(TextUtils.isEmpty(videourl)) {
        feedAdMode = 20;
      } else {
        feedAdMode = 40;
      }
    }

    feedAd.setFeedAdMode(feedAdMode);

    //ppads feedad interaction type
    int ldptype = material.getLdptype();
    int feedAdInteractionType = -1;
    if(ldptype == 0) {
       feedAdInteractionType = 3;
    } else if(ldptype == 1) {
       feedAdInteractionType = 4;
    }

    feedAd.setFeedAdInteractionType(feedAdInteractionType);

    // The host app is notified first; the clicks and the show are wired once it has bound its
    // views, in that callback or later.
    onLoadAd(feedAd);

    feedAd.whenBound(() -> {
      ViewGroup adContainer = feedAd.getAdContainer();
      List<View> clickViews = feedAd.getClickViews();
      //若设置了clickViews 就给每个clickView设置点击事件，否则给广告容器设置点击事件
      if(clickViews != null && !clickViews.isEmpty()) {
        for (View view : clickViews) {
          if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dealAdClick(material,adData);
              }
            });
          }
        }
      } else {
        if (adContainer != null) {
          // The host's onAdClick runs before dealAdClick.
          adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (feedAd != null && feedAd.getInteractionListener() != null) {
                feedAd.getInteractionListener().onAdClick();
              }

              dealAdClick(material, adData);
            }
          });
        }
      }


      // Without a container, no show callback or report ever fires for this ad.
      if (adContainer != null) {
        // The first time the container is attached to a window, onAdShow and the reports fire once;
        // the listener then removes itself.
        adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(View v) {
            // Removing itself first keeps the show handling to one run, even if a later line
            // throws.
            v.removeOnAttachStateChangeListener(this);
            if (feedAd != null && feedAd.getInteractionListener() != null) {
              feedAd.getInteractionListener().onAdShow();
            }

            reportPAMonitor("", "", adData);
            //sdk 事件上报
            AdReporter.getInstance()
                .report(7, 1, 0,
                    String.valueOf(System.currentTimeMillis()), adData);

          }

          @Override
          public void onViewDetachedFromWindow(View v) {

          }
        });
      }
    });
  }
}
