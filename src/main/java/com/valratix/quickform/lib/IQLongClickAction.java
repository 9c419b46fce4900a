/*
 * Callback for a long press, given the element and its QViewItem.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * 元素被长按时的动作
 */
public interface IQLongClickAction {
    void onLongClickAction(QElement element, QViewItem viewItem);
}
