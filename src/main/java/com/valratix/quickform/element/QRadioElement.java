/*
 * A single-choice element whose value is an Integer index into items, with a negative index
 * meaning nothing is chosen. Setting the items rebuilds one child section with a QRadioItemElement
 * per option. A tap opens QuickFormActivity with this element as its root, so the options appear
 * as a list. refreshElements links each item back to this element; the tapped item returns this
 * element through the activity result, and onActivityResult copies its value back when the key
 * matches. The row shows the chosen text, and setValue keeps the image name in step.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QLabelViewItem;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 单选元素
 *
 * @see QLabelElement
 */
public class QRadioElement extends QLabelElement {
    /**
     * Option texts, and optionally one image name per option at the same index; an empty image
     * list means no images.
     */
    private List<String> items = new ArrayList<String>();
    private List<String> imageItems = new ArrayList<String>();

    /**
     * 使用文本和文本对应的图片路径来创建列表元素，值为选项的索引，示例如下：
     * <pre>
     * final QRadioElement urgentRadio = new QRadioElement(Arrays.asList(new String[] { "高", "中", "低" }),
     *         Arrays.asList(new String[] { "status_high.png", "status_middle.png",
     *                 "status_low.png" }), 0);
     * </pre>
     *
     * @param items      选项文本
     * @param imageItems 选项图片
     * @param selected   选项索引
     */
    public QRadioElement(final List<String> items, final List<String> imageItems,
                         final int selected) {
        this.setItems(items);
        this.setImageItems(imageItems);
        this.value = selected;
    }

    /**
     * 使用文本和文本对应的图片路径来创建列表元素，值为选项的索引并指定元素文本，示例如下：
     * <pre>
     * final QRadioElement levelRadio = new QRadioElement(Arrays.asList(new String[] { "紧急", "重要", "普通" }),
     *         Arrays.asList(new String[] { "status_high.png", "status_middle.png",
     *                 "status_low.png" }), 0, "紧急程度");
     * </pre>
     *
     * @param items      选项文本
     * @param imageItems 选项图片
     * @param selected   选项索引
     * @param title      元素上的文本
     */
    public QRadioElement(final List<String> items, final List<String> imageItems,
                         final int selected, final String title) {
        this.setTitle(title);
        this.setItems(items);
        this.setImageItems(imageItems);
        this.value = selected;
    }

    /**
     * @return 当前选中的文本
     */
    public String selectedItem() {
        // The value must be an Integer, and a negative index gives null. For example, items
        // ["High","Medium","Low"] with value 1 give "Medium".
        final int index = (Integer) this.value;
        if (index >= 0) {
            return this.items.get(index);
        }
        return null;
    }

    /**
     * @return 所有选项文本
     */
    public List<String> getItems() {
        return this.items;
    }

    /**
     * @param items 选项文本
     */
    public void setItems(final List<String> items) {
        // Replacing the items immediately rebuilds the child section, so the item elements match
        // the new list.
        this.items = items;
        this.createElements();
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // The value must be an Integer. Example: with images ["a.png","b.png"] and value 1 the
        // image name becomes "b.png"; a negative index or no images gives an empty name.
        final int index = (Integer) value;
        if (this.imageItems != null && this.imageItems.size() > 0 && index >= 0) {
            this.setImageName(this.imageItems.get(index));
        } else {
            this.setImageName("");
        }
    }

    /**
     * 创建标签元素列表，当前对象内部使用，请勿使用
     */
    public void createElements() {
        // Existing sections are dropped first, so repeated calls leave exactly one section; a null
        // items list leaves that section empty. Each item element stores only its index and reads
        // its title and image through the link set in refreshElements.
        this.removeAllSections();
        final QSection section = new QSection();
        this.addSection(section);
        if (items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                section.addElement(new QRadioItemElement(i));
            }
        }
    }

    @Override
    public void performAction(final QViewItem item) {
        if (TextUtils.isEmpty(this.getKey())) {
            // 如果关键字为空则取消响应
            return;
        }

        // With no visible sections there is nothing to choose from, so the inherited action runs
        // instead.
        if (this.visibleNumberOfSections() <= 0) {
            super.performAction(item);
            return;
        }

        final Intent intent = new Intent(item.getContext(), QuickFormActivity.class);
        // This element goes to the form screen as the root. The request code QF_REQUEST_RADIO must
        // match the one in onActivityResult.
        intent.putExtra("root", this);
        ((Activity) item.getContext()).startActivityForResult(intent, QuickFormHelper.QF_REQUEST_RADIO);
    }

    @Override
    public boolean onActivityResult(int reqCode, int result, Intent data) {
        // The returned extra is the element that the chosen QRadioItemElement put in its result.
        // Matching by key ties it to this element, because other radio elements use the same
        // QF_REQUEST_RADIO.
        if (reqCode == QuickFormHelper.QF_REQUEST_RADIO) {
            if (result == Activity.RESULT_OK) {
                final QRadioElement dateElement = (QRadioElement) data
                        .getSerializableExtra("element");
                if (dateElement.getKey().equals(this.getKey())) {
                    this.setValue(dateElement.getValue());
                    refreshView();
                    return true;
                }
            }
        }
        return super.onActivityResult(reqCode, result, data);
    }

    /**
     * @return 选项图片
     */
    public List<String> getImageItems() {
        return this.imageItems;
    }

    /**
     * @param imageItems 选项图片
     */
    public void setImageItems(final List<String> imageItems) {
        this.imageItems = imageItems;
    }

    @Override
    public void refreshElements() {

        super.refreshElements();

        // The item elements hold their link back as a transient weak reference, so it does not
        // survive serialization. This restores it for each item, but only when there is exactly
        // one section, which is the layout createElements builds.
        if (this.getSections().size() == 1) {
            List<QElement> elements = this.getSections().get(0).getElements();

            for (QElement e : elements) {
                if (e instanceof QRadioItemElement) {
                    ((QRadioItemElement) e)
                            .setRadioElementWeakReference(new WeakReference<QRadioElement>(this));
                }
            }
        }
    }

    @Override
    protected void afterApplyAppearance(final QViewItem item) {
        super.afterApplyAppearance(item);
        final QLabelViewItem labelCell = (QLabelViewItem) item;
        // A negative index clears the value text; otherwise the chosen option's text is shown.
        final int index = (Integer) this.value;
        if (index < 0) {
            labelCell.getValue().setText("");
            return;
        }

        labelCell.getValue().setText(this.items.get(index));

    }
}
