/*
 * Failure callback shared by every format's load listener: a numeric code and a message.
 */
package com.seldenix.ssp.ad.api;

public interface BaseAdLoadListener {
    void onError(int code, String msg);
}
