/*
 * A concrete feed ad that always reports AdPlatform.NM as its platform type.
 */
package com.seldenix.ssp.ad.feed;

import com.seldenix.ssp.ad.common.AdPlatform;

public class PlatformFeedAd extends NativeFeedAd {

  @Override
  protected String currentAdPlatformType() {
    return AdPlatform.NM;
  }
}
