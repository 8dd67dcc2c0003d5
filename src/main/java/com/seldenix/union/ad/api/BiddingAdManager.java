/*
 * Holds one static, mutable string shared process-wide, empty until assigned.
 */
package com.seldenix.union.ad.api;

public class BiddingAdManager {
    /**
     * 用户的umid
     */
    public static String umUid = "";
}
