// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): the feed ad loader; a load answers one video ad whose video view is the placeholder, its container gives exposure and click.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedVideoAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;
import standin.partner.AdPlaceholder;
import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class OWFeedAd {
    private final Activity activity;
    private final String placementId;

    public OWFeedAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void load(OWFeedAdListener listener) {
        new StandInAd(placementId, new StandInAd.Events() {
            @Override public void loaded() { listener.onAdLoad(Collections.singletonList(new FeedAd(activity))); }
            @Override public void failed(String msg) { listener.onError(OnewaySdkError.LOAD_ERROR, msg); }
        }).load();
    }

    private static class FeedAd implements IFeedAd {
        private final AdPlaceholder video;
        private OWFeedAdEventListener events;

        FeedAd(Activity activity) {
            video = new AdPlaceholder(activity, null, null);
            video.onClick = () -> {
                if (events != null) events.onClicked(this);
            };
        }

        @Override public View getVideoView() { return video; }
        @Override public List<String> getImages() { return Collections.emptyList(); }
        /**
         * The title is fixed and the images and icon are empty here, whereas the Oneway SDK gives
         * each ad's own creative.
         */
        @Override public String getTitle() { return "广告"; }
        @Override public String getIconImage() { return ""; }

        @Override
        public void handleAdEvent(ViewGroup container, OWFeedAdEventListener listener) {
            events = listener;
            container.setOnClickListener(v -> listener.onClicked(this));
            PlaceholderAds.whenShown(container, () -> listener.onExposured(this));
        }

        @Override
        public void setVideoAdListener(OWFeedVideoAdListener listener) {
            video.onShown = () -> {
                listener.onVideoLoad(this);
                listener.onVideoPlay(this);
            };
        }
    }
}
