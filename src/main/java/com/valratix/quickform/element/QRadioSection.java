/*
 * A selection section read as a single choice. selected returns the first selected index, or -1
 * when none is selected, and selectedItem returns that option's text. On collection it writes the
 * selected index into the target object at the key path.
 */
package com.valratix.quickform.element;

import android.text.TextUtils;

import com.valratix.quickform.helper.ObjectHelper;

import java.util.List;

/**
 * 单选分组
 *
 * @see QSelectSection
 */
public class QRadioSection extends QSelectSection {
    /**
     * @param items         所有选项
     * @param selected      选中的选项，该值是选项的索引
     */
    public QRadioSection(final List<String> items, final int selected, final String footerMessage) {
        super(items, selected, footerMessage);
        this.setMultipleAllowed(false);
    }

    /**
     * @param items    所有选项
     * @param selected 选中的选项，该值是选项的索引
     */
    public QRadioSection(final List<String> items, final int selected) {
        super(items, selected);
        this.setMultipleAllowed(false);
    }

    /**
     * @return 选中的选项
     */
    public int selected() {
        // Only the first entry of the selected indexes counts; for example, selected indexes [2,
        // 4] give 2.
        if (this.getSelectedIndexes().size() > 0) {
            return this.getSelectedIndexes().get(0);
        }

        return -1;
    }

    /**
     * @return 选中的选项文本
     */
    public String selectedItem() {
        if (this.getSelectedIndexes().size() > 0) {
            return this.getItems().get(this.selected());
        }

        return null;
    }

    /**
     * Ignores its argument, so calls on this class, including the constructors' calls, do not
     * change the multiple-selection setting.
     */
    @Override
    public void setMultipleAllowed(final boolean value) {
        // 禁用由子类启用多选

    }

    @Override
    public void fetchValueInToObject(Object obj) {
        if (TextUtils.isEmpty(this.getKey())) {
            return;
        }
        // With nothing selected this writes -1.
        ObjectHelper.setPathValue(obj, this.getKey(), this.selected());
    }

}
