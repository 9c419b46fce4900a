/*
 * The basic label row of the form and the base of the entry, radio, intent, loading and empty-list
 * elements. It holds an image name, optional button texts and an accessory type, and it displays
 * through a QLabelViewItem. Its accessory, selection style and clickability are derived from what
 * is set on it. Button taps go to its own button action, or else to the root's. On collection it
 * copies its value into a target object at the key path.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valratix.quickform.helper.IQValueWrapper;
import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QSelectionStyle;
import com.valratix.quickform.ui.QLabelViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 标签元素
 *
 * @see QRootElement
 * @see QLabelViewItem
 */
public class QLabelElement extends QRootElement {
    private String imageName;
    protected String buttonText;
    protected String buttonDisableText;
    protected boolean buttonDisable;
    private boolean keepSelected = true;

    public QLabelElement() {
        super();
    }

    public QLabelElement(final String title) {
        super(title);
    }

    /**
     * Assigns the value field directly, bypassing setValue and any subclass override of it.
     */
    public QLabelElement(final String title, final CharSequence value) {
        this.setTitle(title);
        this.value = value;
    }

    /**
     * @return 元素上的图片名称
     */
    public String getImageName() {
        return this.imageName;
    }

    /**
     * @param imageName 元素上的图片名称
     */
    public void setImageName(final String imageName) {
        this.imageName = imageName;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isButtonDisable() {
        return buttonDisable;
    }

    public void setButtonDisable(boolean allowButton) {
        this.buttonDisable = allowButton;
    }

    public String getButtonDisableText() {
        return buttonDisableText;
    }

    public void setButtonDisableText(String buttonDisableText) {
        this.buttonDisableText = buttonDisableText;
    }

    @Override
    protected QViewItem createEmptyItem(final Context context, final ViewGroup parent) {
        return new QLabelViewItem(context, null);
    }

    /**
     * Describes the value shown on a label, given the element itself.
     */
    public interface LabelDescriber {
        String getTextRepresentation(QLabelElement sender);
    }

    public void setDescriber(final LabelDescriber describer) {
        // The wrapper's evaluate returns the string unchanged. Its describe ignores the object
        // passed in and asks the given describer for the text of this whole element.
        this.setDescriber(new IQValueWrapper() {
            @Override
            public Object evaluate(String str) {
                return str;
            }

            @Override
            public String describe(Object obj) {
                return describer.getTextRepresentation(QLabelElement.this);
            }
        });
    }

    private QAccessoryType accessoryType = QAccessoryType.AccessoryNone;

    /**
     * @return 附加视图类型
     */
    public QAccessoryType getAccessoryType() {
        return this.accessoryType;
    }

    /**
     * @param accessoryType 附加视图类型,您可用QAccessoryType来设置附件视图
     */
    public void setAccessoryType(final QAccessoryType accessoryType) {
        this.accessoryType = accessoryType;
    }

    /**
     * @see #getAccessoryType()
     */
    public QAccessoryType getRealAccessoryType() {
        // Precedence: an explicit accessory type wins. Next, an accessory action gives a detail
        // disclosure button. Then visible child sections or a tap action give a disclosure
        // indicator; otherwise there is none. For example, an element with no accessory set, no
        // accessory action and one visible section gets a disclosure indicator.
        if (this.getAccessoryType() != QAccessoryType.AccessoryNone) {
            return this.getAccessoryType();
        }
        if (this.getAccessoryAction() != null) {
            return QAccessoryType.AccessoryDetailDisclosureButton;
        }
        if (this.visibleNumberOfSections() > 0 || this.getAction() != null) {
            return QAccessoryType.AccessoryDisclosureIndicator;
        }
        return QAccessoryType.AccessoryNone;

    }

    public QSelectionStyle getRealSelectionStyle() {
        // Uses the same test as the disclosure indicator case above, so rows that open child
        // sections or have an action get SelectionStyleBlue.
        if (this.visibleNumberOfSections() > 0 || this.getAction() != null) {
            return QSelectionStyle.SelectionStyleBlue;
        }
        return QSelectionStyle.SelectionStyleNone;
    }

    @Override
    public void performAction(QViewItem item) {
        super.performAction(item);
    }

    @Override
    public boolean clickable() {
        // Tappable only when the derived accessory is the disclosure indicator. An explicit
        // checkmark or a detail disclosure button makes this return false.
        return this.getRealAccessoryType() == QAccessoryType.AccessoryDisclosureIndicator;
    }

    @Override
    public void fetchValueInToObject(Object obj) {
        if (TextUtils.isEmpty(getKey())) {
            // 如果对象路径为空则取消数据采集
            return;
        }
        // The raw value from getValue is written, not its displayed description.
        ObjectHelper.setPathValue(obj, this.getKey(), this.getValue());
    }

    /**
     * 点击了按钮
     *
     * @param elementViewItem 标签视图项
     */
    public void perFormButtonAction(final QViewItem elementViewItem) {
        // The element's own button action takes precedence and ends the lookup. Otherwise the
        // root's button action is used, and with neither set nothing happens.
        if (this.getButtonAction() != null) {
            this.getButtonAction().onButtonAction(this, elementViewItem);
            return;
        }
        final QRootElement root = this.getRootElement();
        if (root != null && root.getButtonAction() != null) {
            root.getButtonAction().onButtonAction(this, elementViewItem);
        }

    }
}
