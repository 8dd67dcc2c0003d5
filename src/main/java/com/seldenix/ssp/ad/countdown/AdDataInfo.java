package com.seldenix.ssp.ad.countdown;

/**
 * Per-handler ad information slot of BaseAdHandler (holds nothing yet).
 */
public class AdDataInfo {
}
