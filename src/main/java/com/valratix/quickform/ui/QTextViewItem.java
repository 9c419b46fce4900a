/*
 * A label row for display text whose layout supplies only label and value, so button stays null
 * and the inherited button handling is skipped.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valratix.quickform.lib.R;

/**
 * @description: 文本展示视图
 */

public class QTextViewItem extends QLabelViewItem {

    public QTextViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        // With no button, applyAppearanceForElement2 leaves this row unchanged.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qf_item_text, null, false);
        label = (TextView) view.findViewById(R.id.label);
        value = (TextView) view.findViewById(R.id.value);

        return view;
    }
}
