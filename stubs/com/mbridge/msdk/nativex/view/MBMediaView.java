// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the media view of a self-render ad (root of layout_mbview); its media is the placeholder shape.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.Campaign;

import standin.adsdk.PlaceholderAds;

public class MBMediaView extends FrameLayout {
    public MBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, as setAllowLoopPlay is; the real view applies both to its video.
     */
    public void setVideoSoundOnOff(boolean on) {
    }

    public void setAllowLoopPlay(boolean loop) {
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        PlaceholderAds.dress(this, null);
    }
}
