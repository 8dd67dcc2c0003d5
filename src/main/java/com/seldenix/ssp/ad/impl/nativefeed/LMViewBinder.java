/*
 * Plain holder for the resource ids the app fills in, one per part of its ad layout; any field
 * left unset stays 0.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

/**
 * The app's view ids for a self-rendered native feed ad.
 */
public class LMViewBinder {
    public int layoutId;
    public int mainVideoId;
    public int mainImageId;
    public int downloadApkNameId;
    public int logoId;
    public int AdDescId;
    public int buttonId;
}
