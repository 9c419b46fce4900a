/*
 * Lays out equal-width tabs, each a TextView with a title, an optional top icon and a state-list
 * background, all clipped to a rounded outline whose radius comes from setCornerRadius. A tap on a
 * tab other than currentItem marks it selected through setCurrentItem and then reports it as
 * selected; a tap on the current tab is reported as reselected. setCurrentItem on its own changes
 * the mark silently, so callers can restore a selection without triggering the listener. init
 * clears the selection, so a setCurrentItem call is needed afterwards to show one.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.quickform.helper.DensityUtil;

/**
 * 分段选择: tabs of equal width with a title and an optional icon above it. The current tab is in
 * the selected state, so a state-list text background marks it.
 */
public class TabSegment extends LinearLayout implements View.OnClickListener {

    private HypeLinkSegment.OnTabReselectedListener listener;
    private int currentItem = -1;
    /**
     * Radius in pixels, read by the outline provider; it starts at 0, giving square corners until
     * it is set.
     */
    private int cornerRadius;

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // Tabs are clipped to the rounded outline of the segment.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the current size on each request, so it follows
                // resizes, and radius changes after invalidateOutline.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Rebuilds the tabs. icons may be null; an icon of 0 shows none.
     */
    public void init(String[] titles, int[] icons, int textAppearance, int textBackground) {
        removeAllViews();
        currentItem = -1;
        int pad = DensityUtil.dip2px(getContext(), 6);
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setTextAppearance(getContext(), textAppearance);
            tv.setBackgroundResource(textBackground);
            tv.setGravity(Gravity.CENTER);
            tv.setText(titles[i]);
            tv.setPadding(pad, pad, pad, pad);
            if (icons != null && i < icons.length) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            }
            tv.setTag(i);
            tv.setOnClickListener(this);
            tv.setEnabled(isEnabled());
            // A width of 0 with weight 1 gives every tab an equal share of the row; for example,
            // three tabs in 300px get 100px each.
            addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Marks a tab as current without calling the listener.
     */
    public void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            // At most one child ends up selected; a position outside the range deselects all of
            // them.
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateOutline();
    }

    public void setOnTabReselectedListener(HypeLinkSegment.OnTabReselectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position == currentItem) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        setCurrentItem(position);
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }
}
