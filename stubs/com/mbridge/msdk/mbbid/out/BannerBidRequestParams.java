// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a banner bid request.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String placementId, unitId;

    /**
     * Width and height are dropped in this stub, unlike the real class.
     */
    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
