package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IValueObserver;

/**
 * Share switch observer: writes the new state through the held activity.
 */
final class ShareSetActivity$1 implements IValueObserver {
    final ShareSetActivity activity;
    ShareSetActivity$1(ShareSetActivity activity){
        this.activity = activity;
    }
    @Override
    public void valueChanged(QElement element) {
        activity.applyFlag(((Boolean) element.getValue()).booleanValue());
    }
}
