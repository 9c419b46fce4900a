package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * SimpleLongClickAction的回调; which是所选项的序号. The element and view item are held weakly
 * while the alert is open, so either may be null.
 */
public interface IQSimpleLongClickAction {
    void onSimpleLongClickAction(QElement element, QViewItem viewItem, int which);
}
