/*
 * Label row whose value is edited in an EditText bound to a QEntryElement. Binding applies the
 * length limit, text, hint, appearance, input type, IME option and layout next to an optional
 * button. Typed text reaches the element only while the field has focus, because the text watcher
 * is added when focus is gained and removed when it is lost. IME actions are handed to the
 * element's onEditorAction.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QEntryViewItem extends QLabelViewItem implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    public QEntryViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_entry, null, false);
        label = (TextView) view.findViewById(R.id.label);
        textValue = (EditText) view.findViewById(R.id.textValue);
        button = (Button) view.findViewById(R.id.button);
        value = (TextView) view.findViewById(R.id.value);
        // Set once when the view is inflated, not on every bind, so a recycled row keeps a single
        // focus and editor listener.
        textValue.setOnFocusChangeListener(this);
        textValue.setOnEditorActionListener(this);
        return view;
    }

    protected EditText textValue;
    protected QEntryElement entryElement;

    public EditText getTextValue() {
        return textValue;
    }

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);
        // The EditText shows the value, so the plain value text stays hidden.
        getValue().setVisibility(GONE);
        entryElement = (QEntryElement) element;
        int maxLength = entryElement.getMaxLength();
        // A max length of 0 or less means no limit, and the empty filter array also clears a
        // filter left by an earlier element on a recycled row. Example: a max length of 11 caps
        // input at 11 characters.
        textValue.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);

        // The watcher is attached only while the field has focus, so this setText reaches the
        // element only if the field is focused when the row is bound.
        textValue.setText(entryElement.describePreSuf());
        textValue.setHint(entryElement.getPlaceholder());
        QAppearance appearance = element.getAppearance();
        textValue.setTextAppearance(getContext(), appearance.getEntryTextAppearance());
        DownwardCompatibility.setBackground(textValue, appearance.getEntryBackground());
        textValue.setEnabled(entryElement.isEnabled());
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) textValue.getLayoutParams();
        // With no button text the field stretches to the parent's right edge; otherwise it ends to
        // the left of the button. Passing 0 as the anchor removes the LEFT_OF rule, and -1 equals
        // RelativeLayout.TRUE.
        if (TextUtils.isEmpty(entryElement.getButtonText())) {
            rp.addRule(RelativeLayout.LEFT_OF, 0);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            rp.addRule(RelativeLayout.LEFT_OF, button.getId());
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        textValue.setInputType(entryElement.getInputType());
        textValue.setImeOptions(entryElement.getRealImeOption());

        // Puts the cursor after the existing text.
        textValue.setSelection(textValue.getText().length());

        // The entry position is in dp and is converted to pixels for the label's minimum width, so
        // fields in different rows can line up.
        label.setMinWidth(DensityUtil.dip2px(getContext(), entryElement.getEntryPosition()));

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The element receives the whole current text as a String after every edit.
        if (entryElement != null) {
            entryElement.setValue(s.toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (entryElement != null) {
            if (hasFocus) {
                addTextWatcher();
            } else {
                removeTextWatcher();
            }
        }
    }

    /**
     * Guards against adding the watcher twice, which would make each edit call afterTextChanged
     * twice.
     */
    boolean textWatcherAdded = false;

    private void addTextWatcher() {
        if (!textWatcherAdded) {
            textWatcherAdded = true;
            textValue.addTextChangedListener(this);
        }
    }

    private void removeTextWatcher() {
        if (textWatcherAdded) {
            textWatcherAdded = false;
            textValue.removeTextChangedListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (entryElement != null) {
            // Returns the element's own result; when no element is bound, it returns false.
            return entryElement.onEditorAction(this, actionId, event);
        }
        return false;
    }
}
