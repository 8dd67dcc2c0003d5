/*
 * Unified feed ad that the caller renders itself from the title, description, logo and image list.
 * The caller then binds it to its container together with the views that count as clicks.
 */
package com.seldenix.ssp.ad.api.unifiedfeed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

public interface SAUnifiedFeedAd extends BaseAllianceAd {
    void setUnifiedFeedAdVideoListener(SAUnifiedFeedAdVideoListener listener);

    void bindAdToView(ViewGroup container, List<View> clickViews, SAUnifiedFeedAdInteractionListener listener);

    void resume();

    String getTitle();

    String getDescription();

    Bitmap getAdLogo();

    List<String> getImageList();

    /** 10 image, 20 image without video, 40 video. */
    int getFeedAdMode();

    /** 3 landing page, 4 app download, -1 other. */
    int getFeedAdInteractionType();
}
