/*
 * Error value carrying a code and a message, with shared constants for common failures. Code 1
 * marks failures while loading an ad or filtering it by price or pool limits, and code 2 marks
 * exposure, render and video play failures. buildAdError converts an SAError into an AdError,
 * adding source details from a strategy item when one is given.
 */
package com.seldenix.union.ad.common;

import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Objects;

public class SAError {

    public static final int LOAD_FAIL_CODE = 1;
    public static final int PLAY_FAIL_CODE = 2;

    //SDK LOGIC ERROR HERE
    public static final SAError NO_AVAILABLE_AD = new SAError(LOAD_FAIL_CODE, "no available ad");
    public static final SAError LOAD_TIMEOUT_ERROR = new SAError(LOAD_FAIL_CODE, "load ad time out");
    public static final SAError SLOT_TYPE_ERROR = new SAError(LOAD_FAIL_CODE, "slot ID type error");
    public static final SAError INVALID_SLOT_ID_ERROR = new SAError(LOAD_FAIL_CODE, "slot ID is invalid");
    public static final SAError NO_AVAILABLE_STRATEGY_ERROR = new SAError(LOAD_FAIL_CODE, "no available ad strategy");
    public static final SAError SDK_NO_AVAILABLE_ERROR = new SAError(LOAD_FAIL_CODE, "sdk is not available");
    public static final SAError SLOT_REQUEST_LIMIT_ERROR = new SAError(LOAD_FAIL_CODE, "slot requests exceeded the limit");
    public static final SAError MATERIAL_LOAD_FAIL_ERROR = new SAError(LOAD_FAIL_CODE, "material load failure");
    //BIZ LINE ERROR HERE
    public static final SAError EXPOSURE_FAIL_ERROR = new SAError(PLAY_FAIL_CODE, "exposure failure");
    public static final SAError RENDER_FAIL_ERROR = new SAError(PLAY_FAIL_CODE, "render failure");
    public static final SAError VIDEO_PLAY_FAIL_ERROR = new SAError(PLAY_FAIL_CODE, "video play failure");
    public static final SAError BIDDING_FLOOR_PRICE_FILTER = new SAError(LOAD_FAIL_CODE, "bid below the reserve price");
    public static final SAError CACHE_FLOOR_PRICE_FILTER = new SAError(LOAD_FAIL_CODE, "price is lower than the cache pool floor price");
    public static final SAError CACHE_POOL_SIZE_LIMIT = new SAError(LOAD_FAIL_CODE, "cache pool limit is exceeded");

    private final int code;
    private final String message;

    public SAError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * With a null item only the code and message are copied; otherwise the partner name, slot id
     * and partner id are read through item.getSlot(), which must then not be null.
     */
    public static AdError buildAdError(AdStrategyItem item, SAError error) {
        AdError adError = new AdError(error.getCode(), error.getMessage());
        if (item != null) {
            adError.setPlatformName(item.getSlot().getHost().getPartner().getName());
            adError.setAdSourceId(item.getSlot().getId());
            adError.setCodeId(item.getSlot().getPartnerId());
        }
        return adError;
    }

    /**
     * Equality is by code and message, so new SAError(1, "no available ad") equals
     * NO_AVAILABLE_AD; compare with equals, not ==, when errors may be built elsewhere.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SAError saError = (SAError) obj;
        return code == saError.code && Objects.equals(message, saError.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message);
    }

    @Override
    public String toString() {
        return "SAError{code=" + code + ", message='" + message + "'}";
    }
}
