// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): one loaded feed ad.
package mobi.oneway.export.feed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedVideoAdListener;

public interface IFeedAd {
    View getVideoView();

    List<String> getImages();

    String getTitle();

    String getIconImage();

    void handleAdEvent(ViewGroup container, OWFeedAdEventListener listener);

    void setVideoAdListener(OWFeedVideoAdListener listener);
}
