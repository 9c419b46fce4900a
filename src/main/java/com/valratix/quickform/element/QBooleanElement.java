package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QBooleanViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 开关元素, value is a Boolean
 *
 * @see QBooleanViewItem
 */
public class QBooleanElement extends QLabelElement {
    /**
     * Off and on texts of the switch; null leaves the switch's own texts.
     */
    private String[] labels;

    /**
     * @param title 元素上的文本
     * @param value 开关状态
     */
    public QBooleanElement(String title, boolean value) {
        this.setTitle(title);
        this.value = value;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * @param labels index 0 is the off text and index 1 the on text
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QBooleanViewItem(context, null);
    }
}
