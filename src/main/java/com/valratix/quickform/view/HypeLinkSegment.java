/*
 * Shows a horizontal row of underlined, padded text links that init builds, each tagged with its
 * index. Every tap goes through the single onClick, which compares the index with currentItem. A
 * new index becomes current and is reported to onTabSelected; tapping the current one is reported
 * to onTabReselected. No selected state is drawn, so the selection lives only in currentItem.
 * setEnabled passes the enabled state on to the links.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.quickform.helper.DensityUtil;

/**
 * 超级链接分段: a row of underlined texts. Tapping a text selects it; tapping the selected one
 * again reselects it.
 */
public class HypeLinkSegment extends LinearLayout implements View.OnClickListener {

    /**
     * Selection callbacks with the index of the tapped text.
     */
    public interface OnTabReselectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    private OnTabReselectedListener listener;
    /**
     * A value of -1 means nothing is selected, so the first tap on any link, including index 0,
     * counts as a selection.
     */
    private int currentItem = -1;

    public HypeLinkSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Rebuilds the texts; the selection is cleared.
     */
    public void init(String[] titles, int textAppearance, int gravity) {
        removeAllViews();
        currentItem = -1;
        setGravity(gravity);
        int pad = DensityUtil.dip2px(getContext(), 8);
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setTextAppearance(getContext(), textAppearance);
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv.setText(titles[i]);
            tv.setPadding(pad, pad, pad, pad);
            tv.setTag(i);
            tv.setOnClickListener(this);
            // New links copy the current enabled state, because setEnabled reaches only children
            // that already exist when it is called.
            tv.setEnabled(isEnabled());
            addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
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
        // Reads back the Integer index that init stored as the tag.
        int position = (Integer) v.getTag();
        if (position == currentItem) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        currentItem = position;
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }
}
