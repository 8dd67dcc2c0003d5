/*
 * Holds the settings for one ad request: placement id, ad count, accepted image and express-view
 * sizes, and video playback options. Its getters and setters store whatever they are given, with
 * no checks. Alongside these per-request fields it keeps many public static fields shared by the
 * whole process: the screen size, a set of token strings, and a matching set of __VALUE strings.
 * The static fields are not final, so any code can reassign them, and every instance sees the
 * change at once. The public boolean and int fields near the end are read and written directly,
 * with no accessors.
 */
package com.seldenix.ssp.ad.api;

public class SAAllianceAdParams {
    /**
     * Null until setPosId is called, so getPosId returns null for a fresh instance.
     */
    private String posId = null;
    private String sid;
    private String sectionid;
    /**
     * Starts at 1; setAdCount stores any int unchanged, including zero or a negative.
     */
    private int adCount = 1;
    /**
     * All four accepted sizes start at 0 and are kept exactly as set.
     */
    private int imageAcceptedWidth = 0;
    private int imageAcceptedHeight = 0;
    private int expressViewAcceptedWidth = 0;
    private int expressViewAcceptedHeight = 0;
    /**
     * Static and shared by every instance; both stay 0 until some code assigns them.
     */
    public static int Screen_Width;
    public static int Screen_Height;
    /**
     * Defaults to 1, the same value as AUTO_PLAY_POLICY_ALWAYS. setAutoPlayPolicy accepts any int,
     * not only the three constants below.
     */
    private int autoPlayPolicy = 1;
    public static final int AUTO_PLAY_POLICY_WIFI = 0; //wifi情况下自动播放
    public static final int AUTO_PLAY_POLICY_ALWAYS = 1; //始终自动播放
    public static final int AUTO_PLAY_POLICY_NEVER = 2; //所有情况下都不自动播放

    /**
     * Starts true; isVideoMuted and getMute both return this one field.
     */
    private boolean isVideoMuted = true;
    /**
     * Default 15; setMaxDuration enforces no range.
     */
    private int maxDuration = 15;
    /**
     * Defaults to 1, which equals VIDEO_PLAY_POLICY_AUTO, and setVideoPlayPolicy stores any int.
     */
    private int videoPlayPolicy = 1;

    public static final int VIDEO_PLAY_POLICY_UNKNOWN = 0;
    public static final int VIDEO_PLAY_POLICY_AUTO = 1; //自动播放
    public static final int VIDEO_PLAY_POLICY_MANUAL = 2; //手动播放

    /**
     * Each token string holds text identical to its own field name; for example, __LEMON__IP__
     * holds "__LEMON__IP__". The fields are static but not final, so reassigning one changes it
     * for the whole process.
     */
    public static String __LEMON__IP__ = "__LEMON__IP__";
    public static String __LEMON__TSS__ = "__LEMON__TSS__";

    public static String __LEMON__IDFA__ = "__LEMON__IDFA__";
    public static String __LEMON__IDFAMD5__ = "__LEMON__IDFAMD5__";
    public static String __LEMON__ANDROIDID__ = "__LEMON__ANDROIDID__";
    public static String __LEMON__ANDROIDIDMD5__ = "__LEMON__ANDROIDIDMD5__";
    public static String __LEMON__ALL_AAID__ = "__LEMON__ALL_AAID__";
    public static String __LEMON__IMEI__ = "__LEMON__IMEI__";
    public static String __LEMON__IMEIMD5__ = "__LEMON__IMEIMD5__";
    public static String __LEMON__MAC__ = "__LEMON__MAC__";

    public static String __LEMON__UA__ = "__LEMON__UA__";
    public static String __LEMON__DOWN_X_ABS__ = "__LEMON__DOWN_X_ABS__";
    public static String __LEMON__DOWN_Y_ABS__ = "__LEMON__DOWN_Y_ABS__";
    public static String __LEMON__UP_X_ABS__ = "__LEMON__UP_X_ABS__";
    public static String __LEMON__UP_Y_ABS__ = "__LEMON__UP_Y_ABS__";
    public static String __LEMON__DOWN_X__ = "__LEMON__DOWN_X__";
    public static String __LEMON__DOWN_Y__ = "__LEMON__DOWN_Y__";
    public static String __LEMON__UP_X__ = "__LEMON__UP_X__";
    public static String __LEMON__UP_Y__ = "__LEMON__UP_Y__";
    public static String __LEMON__PROGRESS__ = "__LEMON__PROGRESS__";
    public static String __LEMON__VIDEO_DURATION__ = "__LEMON__VIDEO_DURATION__";
    public static String __LEMON__VIDEO_TIME__ = "__LEMON__VIDEO_TIME__";
    public static String __LEMON__HEIGHT__ = "__LEMON__HEIGHT__";
    public static String __LEMON__WIDTH__ = "__LEMON__WIDTH__";
    public static String __LEMON__OAID__ = "__LEMON__OAID__";
    public static String __LEMON__VD__ = "__LEMON__VD__";
    public static String __LEMON__CAID__ = "__LEMON__CAID__";
    public static String __LEMON__CLICKAREA__ = "__LEMON__CLICKAREA__";
    public static String __LEMON__CLICK_ID__ = "__LEMON__CLICK_ID__";

    public static String __LEMON__TIMESTAMP__ = "__LEMON__TIMESTAMP__";
    public static String __LEMON__EVENT_TIME_START__ = "__LEMON__EVENT_TIME_START__";
    public static String __LEMON__EVENT_TIME_SECOND__ = "__LEMON__EVENT_TIME_SECOND__";
    public static String __LEMON__EVENT_TIME_END__ = "__LEMON__EVENT_TIME_END__";
    public static String __LEMON__C_DOWN_X__ = "__LEMON__C_DOWN_X__";//点击下X
    public static String __LEMON__C_DOWN_Y__ = "__LEMON__C_DOWN_Y__";//点击下Y
    public static String __LEMON__C_UP_X__ = "__LEMON__C_UP_X__";//点击上X
    public static String __LEMON__C_UP_Y__ = "__LEMON__C_UP_Y__";//点击上Y
    public static String __LEMON__C_DOWN_OFFSET_X__ = "__LEMON__C_DOWN_OFFSET_X__";
    public static String __LEMON__C_DOWN_OFFSET_Y__ = "__LEMON__C_DOWN_OFFSET_Y__";
    public static String __LEMON__C_UP_OFFSET_X__ = "__LEMON__C_UP_OFFSET_X__";
    public static String __LEMON__C_UP_OFFSET_Y__ = "__LEMON__C_UP_OFFSET_Y__";
    public static String __LEMON__C_UP_TIME__ = "__LEMON__C_UP_TIME__";
    public static String __LEMON__GPS_LON__ = "__LEMON__GPS_LON__";//经度
    public static String __LEMON__GPS_LAT__ = "__LEMON__GPS_LAT__";//纬度

    /**
     * The __VALUE fields are process-wide and start as empty strings, except the click-area value,
     * which starts as "0".
     */
    public static String __LEMON__IMEI__VALUE = "";
    public static String __LEMON__IMEIMD5__VALUE = "";
    public static String __LEMON__ANDROIDID__VALUE = "";
    public static String __LEMON__ANDROIDIDMD5__VALUE = "";
    public static String __LEMON__ALL_AAID__VALUE = "";
    public static String __LEMON__MAC__VALUE = "";
    public static String __LEMON__IDFA__VALUE = "";
    public static String __LEMON__IDFAMD5__VALUE = "";
    public static String __LEMON__TIMESTAMP__VALUE = "";
    /**
     * A long rather than a string like its neighbours, so it starts at 0 instead of empty.
     */
    public static long __LEMON__Start_TIMESTAMP__VALUE;
    public static String __LEMON__TSS__VALUE = "";
    public static String __LEMON__IP__VALUE = "";
    public static String __LEMON__UA__VALUE = "";
    public static String __LEMON__VD__VALUE = "";
    public static String __LEMON__OAID__VALUE = "";
    public static String __LEMON__HEIGHT__VALUE = "";
    public static String __LEMON__WIDTH__VALUE = "";
    public static String __LEMON__VIDEO_DURATION__VALUE = "";
    public static String __LEMON__PROGRESS__VALUE = "";
    public static String __LEMON__AD__Y__VALUE = "";
    public static String __LEMON__AD__X__VALUE = "";
    public static String __LEMON__DOWN_X_ABS__VALUE = "";
    public static String __LEMON__DOWN_Y_ABS__VALUE = "";
    public static String __LEMON__UP_X_ABS__VALUE = "";
    public static String __LEMON__UP_Y_ABS__VALUE = "";
    public static String __LEMON__CAID__VALUE = "";
    public static String __LEMON__CLICKAREA__VALUE = "0";
    public static String __LEMON__VIDEO_TIME__VALUE = "";
    public static String __LEMON__CLICK_ID__VALUE = "";

    public static String __LEMON__EVENT_TIME_START__VALUE = "";
    public static String __LEMON__EVENT_TIME_SECOND__VALUE = "";
    public static String __LEMON__EVENT_TIME_END__VALUE = "";
    public static String __LEMON__C_DOWN_X__VALUE = "";
    public static String __LEMON__C_DOWN_Y__VALUE = "";
    public static String __LEMON__C_UP_X__VALUE = "";
    public static String __LEMON__C_UP_Y__VALUE = "";
    public static String __LEMON__C_DOWN_OFFSET_X__VALUE = "";
    public static String __LEMON__C_DOWN_OFFSET_Y__VALUE = "";
    public static String __LEMON__C_UP_OFFSET_X__VALUE = "";
    public static String __LEMON__C_UP_OFFSET_Y__VALUE = "";
    public static String __LEMON__C_UP_TIME__VALUE = "";
    public static String __LEMON__GPS_LON__VALUE = "";
    public static String __LEMON__GPS_LAT__VALUE = "";

    /**
     * Per-instance flags with no accessors; callers read and write them directly, and all three
     * start false.
     */
    public boolean isParallelInSerial = false;
    public boolean isPreLoadAd = false;
    public boolean isSplashPreLoadAd = false;

    /**
     * These two flags are independent of each other and each stays false until set.
     */
    public boolean interIs410Reported = false;
    public boolean rewardIs410Reported = false;
    public boolean AdFixedComplement = false;
    /**
     * Starts at -1, while the flags beside it start false.
     */
    public int AdComplementFail = -1;
    public boolean AdComplementRequestSuccess = false;

    public String getPosId() {
        return posId;
    }

    /**
     * Stores the id as given; null or empty values are not rejected.
     */
    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }


    public void setImageAcceptedWidth(int imageAcceptedWidth) {
        this.imageAcceptedWidth = imageAcceptedWidth;
    }


    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }


    public void setImageAcceptedHeight(int imageAcceptedHeight) {
        this.imageAcceptedHeight = imageAcceptedHeight;
    }

    public int getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public void setExpressViewAcceptedWidth(int expressViewAcceptedWidth) {
        this.expressViewAcceptedWidth = expressViewAcceptedWidth;
    }

    public int getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public void setExpressViewAcceptedHeight(int expressViewAcceptedHeight) {
        this.expressViewAcceptedHeight = expressViewAcceptedHeight;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public void setAutoPlayPolicy(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public int getVideoPlayPolicy() {
        return videoPlayPolicy;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public boolean isVideoMuted() {
        return isVideoMuted;
    }

    /**
     * Gives the same result as isVideoMuted, since both read the isVideoMuted field.
     */
    public boolean getMute() {
        return isVideoMuted;
    }

    /**
     * Overwrites the single flag that both mute getters read.
     */
    public void setVideoMuted(boolean video_is_mute) {
        isVideoMuted = video_is_mute;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int max_duration) {
        this.maxDuration = max_duration;
    }

    /**
     * Starts null, like sectionid, since neither field has an initializer.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSectionid() {
        return sectionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    /**
     * Starts at -1 and keeps whatever setLive stores.
     */
    private int live = -1;

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    /**
     * Public per-instance flag, false by default, set directly because it has no setter.
     */
    public boolean isTempPosId = false;
}
