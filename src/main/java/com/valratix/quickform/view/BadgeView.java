package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valratix.quickform.helper.DensityUtil;

/**
 * A small rounded label drawn over a target view. The target is moved into a FrameLayout that
 * takes its place and layout params in the parent, and the badge is laid over it. Hidden until
 * show.
 */
public class BadgeView extends TextView {

    private GradientDrawable badgeBackground;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padH = DensityUtil.dip2px(context, 6);
        int padV = DensityUtil.dip2px(context, 2);
        setPadding(padH, padV, padH, padV);
        badgeBackground = new GradientDrawable();
        badgeBackground.setCornerRadius(DensityUtil.dip2px(context, 10));
        badgeBackground.setColor(Color.RED);
        setBackground(badgeBackground);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP));
    }

    /**
     * @param position a Gravity value, e.g. Gravity.RIGHT|Gravity.CENTER_VERTICAL
     */
    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = position;
        setLayoutParams(lp);
    }

    public void setBadgeBackgroundColor(int color) {
        badgeBackground.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
