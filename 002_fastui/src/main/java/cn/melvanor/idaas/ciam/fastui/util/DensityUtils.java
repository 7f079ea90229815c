/*
 * Converts dp to whole pixels by display density, rounding; for example, 10 dp at density 1.5
 * gives 15.
 */
package cn.melvanor.idaas.ciam.fastui.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
