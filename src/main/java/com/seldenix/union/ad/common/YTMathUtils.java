/*
 * Compares two floats only to the given number of decimal places.
 */
package com.seldenix.union.ad.common;

public class YTMathUtils {
    public static int compareFloat(float value1, float value2, int decimalPlaces) {
        // 计算10的decimalPlaces次方
        float multiplier = (float) Math.pow(10.0, decimalPlaces);

        // 将float值转换为int，同时保留decimalPlaces位小数
        int intValue1 = (int) (value1 * multiplier);
        // Scaling by 10^decimalPlaces and casting truncates toward zero. For example, 1.239f and
        // 1.231f with 2 places both become 123, and the result is 0.
        int intValue2 = (int) (value2 * multiplier);

        // 使用Integer.compare进行比较
        return Integer.compare(intValue1, intValue2);
    }

}
