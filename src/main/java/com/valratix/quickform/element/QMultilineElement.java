/*
 * A multi-line text element that is not edited in place. Its inline text field is hidden, and a
 * tap opens QMultilineActivity with this element serialized in the intent. When that activity
 * returns RESULT_OK under QF_REQUEST_MULTILINE, the returned element's value is copied back if its
 * key matches this element's key.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valratix.quickform.activity.QMultilineActivity;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 多行输入元素
 *
 * @see QEntryElement
 */
public class QMultilineElement extends QEntryElement {

    /**
     * @param title 元素上的文字
     * @param value 元素上的值
     */
    public QMultilineElement(final String title, final String value) {
        super(title, value);
    }


    @Override
    public boolean canTaskFocus() {
        // Always false, as the value is edited in QMultilineActivity rather than in the row.
        return false;
    }

    @Override
    public QAccessoryType getRealAccessoryType() {
        return QAccessoryType.AccessoryDisclosureIndicator;
    }


    @Override
    protected void afterApplyAppearance(final QViewItem cell) {
        super.afterApplyAppearance(cell);
        final QEntryViewItem entryCell = (QEntryViewItem) cell;
        entryCell.getTextValue().setVisibility(View.GONE);
    }

    @Override
    public void performAction(final QViewItem item) {
        // The key both gates the tap and identifies the element when the result comes back, so
        // without a key the editor is never opened.
        if (TextUtils.isEmpty(this.getKey())) {
            // 如果关键字为空则取消响应
            return;
        }

        // Request code QF_REQUEST_MULTILINE must match the one checked in onActivityResult.
        final Intent intent = new Intent(item.getContext(), QMultilineActivity.class);
        // The item's context must be an Activity, since it is cast to one to start the editor for
        // a result.
        intent.putExtra("element", this);
        ((Activity) item.getContext()).startActivityForResult(intent, QuickFormHelper.QF_REQUEST_MULTILINE);
    }

    @Override
    public boolean onActivityResult(int reqCode, int result, Intent data) {
        if (reqCode == QuickFormHelper.QF_REQUEST_MULTILINE) {
            if (result == Activity.RESULT_OK) {
                final QMultilineElement multilineElement = (QMultilineElement) data
                        .getSerializableExtra("element");
                // Several elements may use the same request code, so the key picks out the one the
                // result belongs to. A non-matching or cancelled result falls through to the
                // inherited handler.
                if (multilineElement.getKey().equals(this.getKey())) {
                    this.setValue(multilineElement.getValue());
                    return true;
                }
            }
        }
        return super.onActivityResult(reqCode, result, data);
    }

}
