// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): feed video listener.
package mobi.oneway.export.AdListener.feed;

import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedVideoAdListener {
    void onVideoLoad(IFeedAd ad);

    void onVideoError(OnewaySdkError error, String message);

    void onVideoPlay(IFeedAd ad);
}
