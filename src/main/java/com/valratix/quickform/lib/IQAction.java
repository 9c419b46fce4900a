/*
 * Callback given the tapped element and the QViewItem displaying it.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * 元素被点击时的动作
 */
public interface IQAction {
    void onAction(QElement element, QViewItem viewItem);
}
