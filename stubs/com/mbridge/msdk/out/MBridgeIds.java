// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the ids an ad callback names.
package com.mbridge.msdk.out;

public class MBridgeIds {
    final String placementId, unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
