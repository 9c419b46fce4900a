/*
 * A label element whose row is drawn by QLoadingViewItem instead of the label view. It can carry a
 * title and otherwise behaves as a plain label.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QLoadingViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 载入元素
 *
 * @see QLabelElement
 */
public class QLoadingElement extends QLabelElement {
    public QLoadingElement() {
        super();
    }

    public QLoadingElement(final String title) {
        this.setTitle(title);
    }

    @Override
    protected QViewItem createEmptyItem(final Context context, final ViewGroup parent) {
        return new QLoadingViewItem(context, null);
    }
}
