// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.Utils): number formatting.
package com.github.mikephil.charting.utils;

import java.text.NumberFormat;
import java.util.Locale;

public final class Utils {
    /** The number rounded to digitCount decimals, with thousands separated by commas if asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(separateThousands);
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        return format.format(number);
    }
}
