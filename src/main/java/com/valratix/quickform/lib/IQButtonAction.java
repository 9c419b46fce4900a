/*
 * Callback for an element's button, given the element and its QViewItem.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * 元素上的按钮被点击时的动作
 */
public interface IQButtonAction {
    void onButtonAction(QElement element, QViewItem viewItem);
}
