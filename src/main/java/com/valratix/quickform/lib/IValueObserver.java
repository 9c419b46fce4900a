package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;

/**
 * 值变更通知, called by QElement.setValue (not by setPureValue)
 */
public interface IValueObserver {
    void valueChanged(QElement element);
}
