/*
 * Writes click positions into static string fields of SAAllianceAdParams. The last recorded press
 * and release are therefore shared by every ad until the next gesture overwrites them.
 */
package com.seldenix.ssp.ad.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;

/**
 * Records where a click went down and up, for the click macros of the tracking URLs: the raw
 * screen position, and the offset from the ad view's position (__LEMON__AD__X/Y__VALUE).
 */
public class myGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE = (int) e.getRawX() + "";
        SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE = (int) e.getRawY() + "";
        // The offset subtracts the ad's stored position: a raw X of 500 with __LEMON__AD__X__VALUE
        // of "120" gives "380".
        SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__VALUE = (int) e.getRawX() - toInt(SAAllianceAdParams.__LEMON__AD__X__VALUE) + "";
        SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__VALUE = (int) e.getRawY() - toInt(SAAllianceAdParams.__LEMON__AD__Y__VALUE) + "";
        // Returning true claims the gesture, which GestureDetector needs in order to report the
        // later tap-up.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        SAAllianceAdParams.__LEMON__C_UP_X__VALUE = (int) e.getRawX() + "";
        SAAllianceAdParams.__LEMON__C_UP_Y__VALUE = (int) e.getRawY() + "";
        SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__VALUE = (int) e.getRawX() - toInt(SAAllianceAdParams.__LEMON__AD__X__VALUE) + "";
        SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__VALUE = (int) e.getRawY() - toInt(SAAllianceAdParams.__LEMON__AD__Y__VALUE) + "";
        // Returns false, so this listener does not consume the tap.
        return false;
    }

    /**
     * Null or non-numeric text counts as 0, and the offset then equals the raw position.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
