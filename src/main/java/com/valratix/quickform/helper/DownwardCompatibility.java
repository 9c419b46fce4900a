/*
 * Sets a view's background from a drawable resource id, picking the setter that exists on the
 * running API level so one call works on old and new devices.
 */
package com.valratix.quickform.helper;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * 兼容旧版本系统的调用
 */
public class DownwardCompatibility {

    /**
     * Sets a background resource; 0 removes the background.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, int resId) {
        Drawable drawable = resId == 0 ? null : view.getResources().getDrawable(resId);
        // setBackground exists only from API 16, so older devices go through the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
