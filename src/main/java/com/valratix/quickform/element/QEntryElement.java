/*
 * A single-line text input element built on the label element. It holds input settings
 * (placeholder, prefix and suffix, length limits, input type and IME action), creates a
 * QEntryViewItem for display, and validates its value. Validation runs the inherited check first,
 * then tests the value's length against minLength and maxLength. Editor actions go to the
 * element's own entry delegate, or else to the root element's. When no IME action is set,
 * getRealImeOption picks Next or Done depending on whether the root finds a later element to
 * focus.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.valratix.quickform.helper.StringHelper;
import com.valratix.quickform.helper.StringRange;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;

/**
 * 输入元素
 *
 * @see QLabelElement
 */
public class QEntryElement extends QLabelElement {
    private String placeholder = "";
    private String prefix;
    private String suffix;
    /**
     * checkItem passes these upper and lower length bounds to StringHelper.matchRange; both start
     * at 0.
     */
    private int maxLength = 0;
    private int minLength = 0;
    private boolean clearsOnBeginEditing;
    private String customDateFormat;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * IME_ACTION_NONE here means no explicit action, so getRealImeOption derives one from the
     * form.
     */
    private int imeOption = EditorInfo.IME_ACTION_NONE;

    public QEntryElement() {
    }

    public QEntryElement(String title, String value) {
        super(title, value);
    }

    /**
     * True only when the element is enabled and not hidden. Subclasses that edit in a separate
     * dialog or screen return false.
     */
    public boolean canTaskFocus() {
        return this.isEnabled() && !this.isHidden();
    }

    /**
     * @return 输入文本的提示
     */
    public String getPlaceholder() {
        return this.placeholder;
    }

    /**
     * @param placeholder 输入文本的提示
     */
    public void setPlaceholder(final String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * @return 输入文本的前缀
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * @param prefix 输入文本的前缀
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return 输入文本的后缀
     */
    public String getSuffix() {
        return this.suffix;
    }

    /**
     * @param suffix 输入文本的后缀
     */
    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }


    public boolean isClearsOnBeginEditing() {
        return clearsOnBeginEditing;
    }

    public void setClearsOnBeginEditing(boolean clearsOnBeginEditing) {
        this.clearsOnBeginEditing = clearsOnBeginEditing;
    }

    public String getCustomDateFormat() {
        return customDateFormat;
    }

    public void setCustomDateFormat(String customDateFormat) {
        this.customDateFormat = customDateFormat;
    }

    public int getInputType() {
        return inputType;
    }

    /**
     * 设置输入类型
     *
     * @param inputType InputType.TYPE_NUMBER_FLAG_DECIMAL,InputType.TYPE_TEXT_VARIATION_URI等
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getImeOption() {
        return imeOption;
    }

    public void setImeOption(int imeOption) {
        this.imeOption = imeOption;
    }

    /**
     * An explicit IME option always wins. Otherwise, with a root, the result is IME_ACTION_NEXT
     * when the root finds another element to focus after this one and IME_ACTION_DONE when it does
     * not. Without a root it stays IME_ACTION_NONE.
     */
    public int getRealImeOption() {
        if (getImeOption() != EditorInfo.IME_ACTION_NONE)
            return getImeOption();
        QRootElement root = getRootElement();
        if (root != null) {
            if (root.findElementToFocusOnAfter(this) != null)
                return EditorInfo.IME_ACTION_NEXT;
            return EditorInfo.IME_ACTION_DONE;
        }

        return getImeOption();
    }

    @Override
    protected QViewItem createEmptyItem(final Context context, final ViewGroup parent) {
        return new QEntryViewItem(context, null);
    }

    /**
     * 获取输入元素所在分组中的元素序号
     *
     * @return 元素序号，如果没找到则为0
     */
    public int getEntryPosition() {
        // 判断元素本身有没有标题
        if (TextUtils.isEmpty(this.getTitle())
                || this.getParentSection() == null)
            return 0;

        // The parent section is held through a weak reference, so it may already be gone; that
        // case also yields 0.
        final QSection sec = this.getParentSection().get();
        if (sec == null)
            return 0;

        return sec.getEntryPosition();
    }

    /**
     * 获取带前后缀的显示文本
     *
     * @return 带前后缀的显示文本，如果值为空则不显示前后缀
     */
    public String describePreSuf() {
        // With an empty value the prefix and suffix are dropped as well, so an empty field shows
        // nothing at all.
        if (TextUtils.isEmpty(this.valueDescription())) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(getPrefix())) {
            sb.append(getPrefix());
        }

        // Example: prefix "Total: ", value "12" and suffix " kg" give "Total: 12 kg". A null or
        // empty prefix or suffix is simply skipped.
        sb.append(this.valueDescription());

        if (!TextUtils.isEmpty(getSuffix())) {
            sb.append(getSuffix());
        }

        return sb.toString();

    }

    /**
     * 输入状态改变后的响应
     *
     * @param entryViewItem    输入视图项
     * @param actionId         输入状态
     * @param event            键盘事件
     */
    public boolean onEditorAction(final QViewItem entryViewItem, final int actionId,
                               final KeyEvent event) {
        // The element's own delegate takes precedence over the root's, and the delegate's return
        // value is passed back. False means no delegate was there to handle the action.
        if (this.getEntryDelegate() != null) {
            return this.getEntryDelegate().onEditorAction(this, entryViewItem, actionId, event);
        }
        final QRootElement root = this.getRootElement();
        if (root != null && root.getEntryDelegate() != null) {
            return root.getEntryDelegate().onEditorAction(this, entryViewItem, actionId, event);
        }

        return false;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }


    @Override
    public QValidateType checkItem() {

        // The length check runs only when the inherited check passes, so an earlier failure is
        // returned unchanged.
        validateType = super.checkItem();
        if (validateType == QValidateType.Validate_Ok) {
            StringRange strRange = new StringRange();
            strRange.maxLen = maxLength;
            strRange.minLen = minLength;
            // The value is turned into a string first. A matchRange result of -1 becomes
            // Validate_MinLen and 1 becomes Validate_MaxLen; any other result leaves Validate_Ok.
            int matchRet = StringHelper.matchRange(StringHelper.toString(value), strRange);
            if (matchRet == -1) {
                validateType = QValidateType.Validate_MinLen;
            } else if (matchRet == 1) {
                validateType = QValidateType.Validate_MaxLen;
            }

        }

        return validateType;
    }

    @Override
    public QViewItem getItem(final Context context, final View convertView,
                             final ViewGroup parent) {
        // 创建行视图
        final QViewItem view = createEmptyItem(context, parent);
        // convertView is not reused, so every call builds a new view item. Only a weak reference
        // to it is kept, and it is stored, along with the element binding, before refreshView is
        // called.
        viewItemWeakReference = new WeakReference<QViewItem>(view);

        // 绑定实际数据
        view.setElement(this);

        this.refreshView();


        return view;
    }
}
