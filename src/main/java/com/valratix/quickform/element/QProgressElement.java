/*
 * Holds a titled progress value with its upper limit. The constructor sets the title, value and
 * maximumValue, and each createEmptyItem call returns a new QProgressViewItem to display it.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QProgressViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 进度元素, value is an Integer from 0 to maximumValue
 */
public class QProgressElement extends QLabelElement {
    private int maximumValue;

    public QProgressElement(String title, int value, int maximumValue) {
        this.setTitle(title);
        this.value = value;
        this.maximumValue = maximumValue;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QProgressViewItem(context, null);
    }
}
