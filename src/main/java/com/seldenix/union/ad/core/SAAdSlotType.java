/*
 * Ad slot types with numeric codes, where only Splash through RewardVideo pass the validity check.
 */
package com.seldenix.union.ad.core;

public enum SAAdSlotType {
    Unknown(-1), Splash(1), Paster(2), Feed(3), Banner(4), Interstitial(5), RewardVideo(6);

    private final int value;
    SAAdSlotType(int position) {
        this.value = position;
    }

    public int getValue(){
        return this.value;
    }

    public static boolean SAAdSlotTypeValidate(int type){
        return type >= Splash.value && type <= RewardVideo.value;
    }

    /**
     * Indexes by ordinal, which equals the code for 1 to 6; zero, negative or too-large input
     * returns Unknown.
     */
    public static SAAdSlotType typeFromInt(int type){
        if( type >= SAAdSlotType.values().length || type < 0){
            return Unknown;
        }
        else return values()[type];
    }
}
