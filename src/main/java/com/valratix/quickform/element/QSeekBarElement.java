package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QSeekBarViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 拖动条元素, value is an Integer from 0 to maximumValue; it changes when a drag ends.
 */
public class QSeekBarElement extends QLabelElement {
    private int maximumValue;

    public QSeekBarElement(String title, int value, int maximumValue) {
        this.setTitle(title);
        this.value = value;
        this.maximumValue = maximumValue;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QSeekBarViewItem(context, null);
    }
}
