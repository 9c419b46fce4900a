package com.valratix.quickform.helper;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp与px的换算
 */
public class DensityUtil {

    /**
     * dp to whole pixels, rounded: 1dp is 3px at a density of 3.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp to pixels, unrounded.
     */
    public static float applyDimensionDp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
