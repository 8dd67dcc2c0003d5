/*
 * Parses date strings to epoch milliseconds, formats milliseconds back to strings, and renders an
 * elapsed time as days, hours and minutes in Chinese units. Each call builds its own
 * SimpleDateFormat with Locale.CHINA and the device's default time zone.
 */
package com.draleto.mortgage.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    const val PATTERN = "yyyy-MM-dd"
    const val PATTERN_FULL_MINUTE = "yyyy-MM-dd HH:mm"
    const val PATTERN_SPACE = "yyyy-MM-dd HH:mm:ss"
    const val PATTERN_T = "yyyy-MM-dd'T'HH:mm:ss"
    const val PATTERN_MONTH = "yyyy-MM"
    const val PATTERN_FULL_T = "yyyy-MM-dd'T'HH:mm:ss.SSS"

    fun getTimeInterval(timeStr: String?, pattern: String = PATTERN_SPACE): Long {
        return if (timeStr.isNullOrEmpty()) {
            0
        } else try {
            // Returns 0 for null, empty or unparseable text, so a caller cannot tell a failure
            // from the epoch itself.
            SimpleDateFormat(pattern, Locale.CHINA).parse(timeStr)?.time ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun timeFormat(timeInterval: Long, pattern: String = PATTERN_SPACE): String {
        return try {
            SimpleDateFormat(pattern, Locale.CHINA).format(Date(timeInterval))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getUsedTime(timeNow: Long, timeSubmit: Long): String {
        if (timeSubmit <= 0) {
            return ""
        }

        // diff is in whole seconds. For 90061000 ms it is 90061, which gives 1 day, 1 hour and 1
        // minute, so the result is 1天1小时1分.
        val diff = (timeNow - timeSubmit) / 1000
        // 计算差多少天
        val days = diff / (60 * 60 * 24)
        // 计算差多少小时
        val hours = diff % (60 * 60 * 24) / (60 * 60)
        // 计算差多少分钟
        val minutes = diff % (60 * 60 * 24) % (60 * 60) / 60
        // 输出结果
        var time = ""
        if (days > 0) {
            time += days.toString() + "天"
        }
        // Once a larger unit is printed, the smaller ones follow even when zero, so exactly 86400
        // seconds gives 1天0小时0分.
        if (hours > 0 || time.isNotEmpty()) {
            time += hours.toString() + "小时"
        }
        if (minutes > 0 || time.isNotEmpty()) {
            time += minutes.toString() + "分"
        }
        // Anything under a minute, including a negative difference, is shown as 1分.
        if (diff < 60) {
            time = "1分"
        }
        return time
    }
}
