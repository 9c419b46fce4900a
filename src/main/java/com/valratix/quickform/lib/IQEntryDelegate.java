/*
 * Callback for keyboard editor actions on an entry, given element, view item, action id and key
 * event.
 */
package com.valratix.quickform.lib;

import android.view.KeyEvent;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * 输入框的输入法动作; 返回true表示已处理
 */
public interface IQEntryDelegate {
    boolean onEditorAction(QElement element, QViewItem sender, int actionId, KeyEvent event);
}
