// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): one loaded self-render ad: a video ad whose media is the placeholder (播放完成), registered views give exposure and click.
package com.sigmob.windad.natives;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

import standin.partner.AdPlaceholder;
import standin.adsdk.PlaceholderAds;

public class WindNativeAdData {
    /** The video pattern: the ad shows its media view. */
    static final int VIDEO = 1;
    private NativeADEventListener events;

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    WindNativeAdData() {
    }

    public int getAdPatternType() {
        // This is always the video pattern here, whereas the Sigmob SDK reports each ad's own
        // pattern.
        return VIDEO;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    /** The stand-in has no logo image. */
    public Bitmap getAdLogo() {
        return null;
    }

    public void bindMediaView(ViewGroup container, NativeADMediaListener listener) {
        if (container == null) return;
        AdPlaceholder media = new AdPlaceholder(container.getContext(), null, "播放完成");
        media.onShown = () -> {
            listener.onVideoLoad();
            listener.onVideoStart();
        };
        media.onComplete = listener::onVideoCompleted;
        media.onClick = () -> {
            if (events != null) events.onAdClicked();
        };
        container.removeAllViews();
        container.addView(media, new ViewGroup.LayoutParams(-1, -1));
    }

    public void bindImageViews(List<ImageView> images, int defaultImage) {
        // Each view gets a flat colour and defaultImage is ignored, whereas the Sigmob SDK loads
        // the ad's images.
        for (ImageView image : images) image.setImageDrawable(new ColorDrawable(Color.rgb(25, 118, 210)));
    }

    public void bindViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, View dislikeView, NativeADEventListener listener) {
        events = listener;
        List<View> clickable = new ArrayList<>(clickViews);
        clickable.addAll(creativeViews);
        if (clickable.isEmpty()) clickable.add(container);
        for (View v : clickable) v.setOnClickListener(x -> listener.onAdClicked());
        PlaceholderAds.whenShown(container, listener::onAdExposed);
    }
}
