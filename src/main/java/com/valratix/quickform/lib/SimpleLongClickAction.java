/*
 * Shows a list of choices in an alert when a form row is long-pressed, then passes the chosen
 * index, together with the element and row, to an IQSimpleLongClickAction. The element and row are
 * held only weakly between the press and the choice, so either can be null by the time onClick
 * runs. Cancelling the alert does nothing.
 */
package com.valratix.quickform.lib;

import android.content.DialogInterface;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;

/**
 * 最简单的长按事件，提醒框
 */

public class SimpleLongClickAction implements DialogInterface.OnCancelListener, PickerHelper.OnAlertSelectId, IQLongClickAction {
    IQSimpleLongClickAction simpleLongClickAction;
    String[] items;

    WeakReference<QElement> elementWeakReference;
    WeakReference<QViewItem> viewItemWeakReference;

    public SimpleLongClickAction(String[] items, IQSimpleLongClickAction simpleLongClickAction) {
        this.items = items;
        this.simpleLongClickAction = simpleLongClickAction;
    }

    @Override
    public void onLongClickAction(QElement element, QViewItem sender) {
        // A null or empty item list shows no alert, and the references are not updated.
        if (items != null && items.length > 0) {
            this.elementWeakReference = new WeakReference<QElement>(element);
            this.viewItemWeakReference = new WeakReference<QViewItem>(sender);
            PickerHelper.showAlert(sender.getContext(), "", items, 0, "", this, this);
        }
    }

    @Override
    public void onClick(int dialog, int which) {
        // Indexes past the end of the item list are ignored.
        if (which < items.length) {
            if (simpleLongClickAction != null) {
                simpleLongClickAction.onSimpleLongClickAction(elementWeakReference.get(), viewItemWeakReference.get(), which);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //nothing to do
    }
}
