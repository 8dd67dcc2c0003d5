/*
 * Converts between px, dp and sp using the density values from the context's display metrics, and
 * reports the screen size in dp. Each conversion rounds to the nearest whole unit. The screen-size
 * methods go through px2dp, so they share its rounding.
 */
package com.draleto.mortgage.utils

import android.content.Context

object DisplayUtils {

    /**
     *  Banner广告默认高度 60dp
     */
    const val BANNER_AD_HEIGHT = 60

    /**
     *
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds non-negative values to the nearest integer. At density 3,
        // 100 px is 33.83 and returns 33.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     *
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素)转成为 sp
     */
    fun px2sp(context: Context, pxValue: Float): Int {
        // scaledDensity also follows the user's font size setting, so sp results differ from dp
        // when that setting is not the default.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 转成为 px(像素)
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * 获取手机的宽度 单位 dp
     */
    fun getScreenWidth(context: Context): Int {
        var width: Int = context.resources.displayMetrics.widthPixels   // 一般我们活动的布局的宽，就是指屏幕的宽
        width = px2dp(context, width.toFloat())
        return width
    }

    /**
     * 获取手机的高度度 单位 dp
     */
    fun getScreenHeight(context: Context): Int {
        var width: Int = context.resources.displayMetrics.heightPixels
        width = px2dp(context, width.toFloat())
        return width
    }
}
