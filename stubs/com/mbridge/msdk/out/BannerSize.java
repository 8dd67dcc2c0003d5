// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a banner's size.
package com.mbridge.msdk.out;

public class BannerSize {
    /** The size is the code's own container's; the stand-in's view fills it. */
    public BannerSize(int type, int width, int height) {
    }
}
