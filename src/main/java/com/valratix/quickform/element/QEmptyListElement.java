/*
 * Shows a placeholder row for an empty list: a label element whose title is the given text, with
 * that text centered in its row.
 */
package com.valratix.quickform.element;

import android.view.Gravity;

import com.valratix.quickform.ui.QLabelViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 空列表元素
 *
 * @see QLabelElement
 */
public class QEmptyListElement extends QLabelElement {
    /**
     * @param title 空提示视图上的文本
     */
    public QEmptyListElement(String title) {
        this.setTitle(title);
    }

    @Override
    protected void afterApplyAppearance(QViewItem cell) {
        // Runs after the inherited appearance step, so the centering is set last.
        super.afterApplyAppearance(cell);
        ((QLabelViewItem) cell).getLabel().setGravity(Gravity.CENTER);
    }
}
