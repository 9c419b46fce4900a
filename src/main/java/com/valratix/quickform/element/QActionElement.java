/*
 * Form row that picks one entry from a fixed string array and stores the chosen index as its
 * value. Tapping it opens a PickerHelper alert listing the items. The selection callback stores
 * the index through setValue, which notifies observers, and redraws the row. When showValue is
 * set, the row shows the item text for the current index; otherwise the value view is hidden.
 */
package com.valratix.quickform.element;

import android.view.View;

import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 选择元素
 */
public class QActionElement extends QEntryElement implements PickerHelper.OnAlertSelectId{
    boolean showValue;
    String[] items;

    public QActionElement(String title, String[] items, int selectedValue, boolean showValue) {
        this.setTitle(title);
        this.items = items;
        this.showValue = showValue;
        this.value = selectedValue;
    }

    @Override
    protected void afterApplyAppearance(QViewItem viewItem) {
        super.afterApplyAppearance(viewItem);
        final QEntryViewItem entryViewItem = (QEntryViewItem) viewItem;
        entryViewItem.getTextValue().setVisibility(View.GONE);
        if (this.showValue) {
            entryViewItem.getValue().setVisibility(View.VISIBLE);
            // The value must be an Integer inside the array; for example, items {"A","B"} with
            // value 1 shows "B".
            entryViewItem.getValue().setText(this.items[(Integer) this.value]);
        } else {
            entryViewItem.getValue().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canTaskFocus() {
        return false;
    }

    @Override
    public QAccessoryType getRealAccessoryType(){
        return QAccessoryType.AccessoryDisclosureIndicator;
    }

    @Override
    public void performAction(QViewItem viewItem){
        PickerHelper.showAlert(viewItem.getContext(), this.getTitle(), this.items, 0, "", this,null);
    }

    @Override
    public void onClick(int requestCode, int which){
        // An index at or past the array length is ignored and the value stays as it was.
        if(which<items.length){
            this.setValue(which);
            this.refreshView();
        }
    }
}
