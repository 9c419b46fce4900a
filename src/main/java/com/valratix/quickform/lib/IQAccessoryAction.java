/*
 * Callback given both the tapped element and the QViewItem showing it.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * 附件视图被点击时的动作
 */
public interface IQAccessoryAction {
    void onAccessoryAction(QElement element, QViewItem viewItem);
}
