package com.seldeno.homeca.common.bean;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.valratix.quickform.helper.StringRange;

/**
 * 列表输入项：layout 为行布局，item 为标题字符串资源 id（为 0 时显示 sitem），value 为当前值
 */
public class InputItem<T> {

    public int layout;
    public int item;
    public String sitem;
    public T value;
    /**
     * Checked by InputItemHelper.checkItem; the default accepts any text.
     */
    public String regex = ".*";
    /**
     * Length bounds; null means no bounds.
     */
    public StringRange range;
    /**
     * item id of another row whose value must be equal; 0 for none.
     */
    public int equalTo;
    public boolean enabled = true;
    public int hint;
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public int imeOptions = EditorInfo.IME_ACTION_DONE;
    /**
     * Labels of a switch row: off text, then on text.
     */
    public String[] labels;
    /**
     * 0 hides the chooser button of an edit row, 1 enables it, any other value shows it disabled.
     */
    public int hasChoose;
    public String chooseText;

    public InputItem(int layout, int item, T value) {
        this.layout = layout;
        this.item = item;
        this.value = value;
    }

    public String getDisplayValue() {
        return value == null ? "" : String.valueOf(value);
    }
}
