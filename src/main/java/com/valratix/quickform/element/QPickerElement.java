/*
 * A picker element whose value is an int array holding one selected index per option list, so
 * several lists give several wheels. A tap builds a WheelPanView with one adapter per wheel and
 * shows it through PickerHelper, with this element as both the click and cancel listener. onClick
 * stores the wheel's current indexes and refreshes the row; cancel clears the value only when
 * empty values are allowed. The row shows the chosen texts separated by tabs, and validation
 * rejects a null value unless allowEmpty is set.
 */
package com.valratix.quickform.element;

import android.content.DialogInterface;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;
import com.valratix.quickform.view.WheelPanView;

import java.util.List;

import unnamed.WheelAdapter;

/**
 * 选择框元素，单选或者级联，显示时各段按tab分隔
 *
 * @see QEntryElement
 */
public class QPickerElement extends QEntryElement implements DialogInterface.OnCancelListener, View.OnClickListener, OnWheelChangedListener {
    /**
     * Option lists, one per wheel; index i of the value selects an entry from items.get(i).
     */
    List<List<String>> items;
    boolean allowEmpty = false;

    public QPickerElement() {
    }

    /**
     * @param title 元素上的文字
     * @param items 选项
     * @param value 选中项的索引
     */
    public QPickerElement(final String title, final List<List<String>> items, final int[] value) {
        this.setTitle(title);
        this.items = items;
        this.value = value;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    @Override
    public QAccessoryType getRealAccessoryType() {
        return QAccessoryType.AccessoryDisclosureIndicator;
    }

    @Override
    protected void afterApplyAppearance(final QViewItem item) {
        super.afterApplyAppearance(item);

        final QEntryViewItem entryCell = (QEntryViewItem) item;
        entryCell.getTextValue().setVisibility(View.GONE);
        entryCell.getValue().setVisibility(View.VISIBLE);

        this.setValueText(entryCell);
    }

    /**
     * 设置元素的值的文本
     *
     * @param view 处于显示状态的视图
     */
    void setValueText(QEntryViewItem view) {
        // A null value shows an empty string. Otherwise each index is looked up in its own list
        // and followed by a tab. For example, items [["A","B"],["X","Y"]] with value {1,0} give
        // "B\tX\t", trailing tab included.
        if (value == null) {
            view.getValue().setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        int[] indexs = (int[]) value;
        for (int i = 0; i < indexs.length; i++) {
            sb.append(items.get(i).get(indexs[i]));
            sb.append("\t");
        }
        view.getValue().setText(sb.toString());
    }

    @Override
    public void performAction(final QViewItem item) {
        WheelPanView wheel = new WheelPanView(item.getContext(), null);
        // The wheel count follows the length of the value, or the number of lists when no value
        // is set.
        int[] indexs = value != null ? (int[]) value : new int[items.size()];
        // Each wheel's entries are copied from the matching list into a String array for its
        // adapter.
        AbstractWheelAdapter[] adapters = new AbstractWheelAdapter[indexs.length];
        for (int i = 0; i < indexs.length; i++) {
            String[] vals = new String[items.get(i).size()];
            items.get(i).toArray(vals);
            adapters[i] = new WheelAdapter<>(item.getContext(), vals);
        }
        wheel.initItems(adapters, indexs, false, this);

        // This element is passed in twice, matching the two dialog listener interfaces it
        // implements.
        PickerHelper.showAlert(item.getContext(), wheel, this, this);
    }

    /**
     * Wheel movement is not tracked here; the value changes only in onClick or onCancel.
     */
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }

    @Override
    public void onClick(View v) {
        // The view passed in is cast to WheelPanView, and its current indexes become the new value
        // before the row is redrawn.
        this.setValue(((WheelPanView) v).getCurItems());
        this.refreshView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without allowEmpty, cancelling keeps the previous value.
        if (allowEmpty) {
            this.setValue(null);
            this.refreshView();
        }
    }



    @Override
    public QValidateType checkItem() {
        // A missing value fails with Validate_Reg before the inherited checks run. With allowEmpty
        // set, a null value goes on to the inherited checks.
        if (!allowEmpty && value == null) {
            validateType = QValidateType.Validate_Reg;
            return validateType;
        }
        return super.checkItem();
    }

    @Override
    public boolean canTaskFocus() {
        return false;
    }
}
