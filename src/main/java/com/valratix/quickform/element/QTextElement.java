/*
 * Behaves as a label element but is drawn with a QTextViewItem instead of the label's own view
 * item.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QTextViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QTextElement extends QLabelElement {

    public QTextElement() {

    }

    public QTextElement(String caption) {
        super(caption);
    }

    public QTextElement(String caption, CharSequence value) {
        super(caption, value);
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup viewGroup) {
        return new QTextViewItem(context, null);
    }
}
