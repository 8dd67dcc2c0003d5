// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): feed load listener.
package mobi.oneway.export.AdListener.feed;

import java.util.List;

import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedAdListener {
    void onError(OnewaySdkError error, String message);

    void onAdLoad(List<IFeedAd> ads);
}
