package com.valratix.quickform.element;

import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

/**
 * An action that needs neither the element nor the view item.
 */
public abstract class QAction implements IQAction {

    public abstract void handle();

    @Override
    public void onAction(QElement element, QViewItem viewItem) {
        handle();
    }
}
