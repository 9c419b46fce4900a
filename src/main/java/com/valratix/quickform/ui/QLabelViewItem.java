/*
 * Binds a QLabelElement to a row with a title label, a value text, an icon, an accessory image and
 * an optional action button. initView inflates the layout and keeps its children in fields;
 * subclasses reassign these from their own layouts, so value or button may be null.
 * applyAppearanceForElement runs the base row setup, then fills text and icon. It then either
 * hides empty texts or picks the accessory image, depending on the root form type, and orders
 * label against value by labeling policy. applyAppearanceForElement2 only acts in List forms, or
 * when there is no root, and shows, hides and wires the button.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.model.QLabelingPolicy;

/**
 * @description: 所有有左标签，右文本展示，可有附件动作的视图
 */

public class QLabelViewItem extends QViewItem {

    /**
     * These are assigned by initView while the QViewItem constructor runs. Subclasses that do not
     * look up value or button leave them null, which is why later code checks them before use.
     */
    protected TextView label;
    protected TextView value;
    protected Button button;

    public QLabelViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button getButton() {
        return button;
    }

    @Override
    protected View initView() {
        // The layout is inflated without a parent, so it has no layout params of its own;
        // QViewItem.addAssistView supplies RelativeLayout params when it adds the view.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qf_item_label, null, false);

        label = (TextView) view.findViewById(R.id.label);
        value = (TextView) view.findViewById(R.id.value);
        button = (Button) view.findViewById(R.id.button);

        return view;
    }

    public TextView getLabel() {
        return label;
    }

    public TextView getValue() {
        return value;
    }

    @Override
    public void applyAppearanceForElement(final QElement element) {
        super.applyAppearanceForElement(element);

        // Because of this cast, only QLabelElement instances may be bound here; any other element
        // type throws ClassCastException.
        final QLabelElement labelElement = (QLabelElement) element;

        final QAppearance appearance = element.getAppearance();

        getLabel().setText(labelElement.getTitle());
        if (value != null)
            value.setText(labelElement.valueDescription());

        // A null or empty image name hides the icon. Otherwise the icon is shown, and the image
        // loader held by QuickFormHelper is asked to load that name into it.
        if (TextUtils.isEmpty(labelElement.getImageName()))
            getiIcon().setVisibility(GONE);
        else {
            getiIcon().setVisibility(VISIBLE);
            QuickFormHelper.getiImageLoader().loadImage(element,
                    getiIcon(), labelElement.getImageName());
        }

        QAccessoryType t = labelElement.getRealAccessoryType();

        QRootElement rootElement = labelElement.getRootElement();
        // A non-List form with a root shows title and value only when they are non-empty, and
        // hides the button. A null root or a List form takes the accessory switch instead.
        if (rootElement != null && rootElement.getFormType() != QFormType.List) {
            getLabel().setVisibility(TextUtils.isEmpty(labelElement.getTitle()) ? GONE : VISIBLE);

            if (value != null)
                value.setVisibility(TextUtils.isEmpty(labelElement.valueDescription()) ? GONE : VISIBLE);

            if (button != null)
                button.setVisibility(GONE);
        } else {
            // AccessoryNone hides the accessory image, and the next three types show their image
            // from the appearance. Any other type hits default and keeps whatever visibility and
            // image the accessory already had.
            switch (t) {
                case AccessoryNone:
                    getiAccessoryImage().setVisibility(GONE);
                    break;
                case AccessoryCheckmark:
                    getiAccessoryImage().setVisibility(VISIBLE);
                    getiAccessoryImage().setImageResource(
                            appearance.getAccessoryCheckmark());
                    break;
                case AccessoryDetailDisclosureButton:
                    getiAccessoryImage().setVisibility(VISIBLE);
                    getiAccessoryImage()
                            .setImageResource(
                                    appearance.getAccessoryDetailDisclosureButton());
                    break;
                case AccessoryDisclosureIndicator:
                    getiAccessoryImage().setVisibility(VISIBLE);
                    getiAccessoryImage().setImageResource(
                            appearance.getAccessoryDisclosureIndicator());
                    break;
                default:
                    break;
            }
        }

        if (value != null) {
            RelativeLayout.LayoutParams labelLp = (RelativeLayout.LayoutParams) getLabel()
                    .getLayoutParams();
            RelativeLayout.LayoutParams valueLp = (RelativeLayout.LayoutParams) getValue()
                    .getLayoutParams();
            // addRule with an anchor of 0 removes that rule, so each branch clears the constraint
            // the other branch sets. With TrimTitle the label must end left of the value, so a
            // long title is the one cut short. Otherwise the value starts right of the label and
            // the value gives way.
            if (labelElement.getLabelingPolicy() == QLabelingPolicy.QLabelingPolicyTrimTitle) {
                labelLp.addRule(RelativeLayout.LEFT_OF, getValue()
                        .getId());
                valueLp.addRule(RelativeLayout.RIGHT_OF, 0);
            } else {
                labelLp.addRule(RelativeLayout.LEFT_OF, 0);
                valueLp.addRule(RelativeLayout.RIGHT_OF, getLabel()
                        .getId());
            }
        }

        getLabel().setTextAppearance(getContext(),
                appearance.getLabelTextAppearance());
        getLabel().setEnabled(element.isEnabled());

        if (value != null) {
            getValue().setTextAppearance(getContext(),
                    appearance.getValueTextAppearance());
            getValue().setEnabled(element.isEnabled());
            getValue().setGravity(appearance.getValueTextGravity());
        }
    }

    @Override
    public void applyAppearanceForElement2(QElement element) {
        super.applyAppearanceForElement2(element);

        final QLabelElement labelElement = (QLabelElement) element;

        final QAppearance appearance = element.getAppearance();

        QRootElement rootElement = labelElement.getRootElement();
        if (rootElement != null && rootElement.getFormType() != QFormType.List)
            return;

        if (button != null) {
            // Only this class's own initView assigns button, and it assigns value from the same
            // layout, so value is non-null here.
            RelativeLayout.LayoutParams valueLp = (RelativeLayout.LayoutParams) value.getLayoutParams();
            // With no button text, the button is hidden and the value is anchored to the parent's
            // right edge. With text, the value sits left of the button and the parent-right rule
            // is cleared; each branch undoes the other's rules.
            if (TextUtils.isEmpty(labelElement.getButtonText())) {
                button.setVisibility(GONE);
                valueLp.addRule(RelativeLayout.LEFT_OF, 0);
                valueLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                return;
            }

            button.setVisibility(VISIBLE);
            valueLp.addRule(RelativeLayout.LEFT_OF, button.getId());
            valueLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            button.setTextAppearance(getContext(),
                    appearance.getEntryButtonTextAppearance());
            DownwardCompatibility.setBackground(button, appearance.getEntryButtonBackground());
            // The button is enabled only when the element is enabled and its button is not
            // disabled. In every other case it shows the disable text instead of the button text.
            button.setEnabled(labelElement.isEnabled() && !labelElement.isButtonDisable());
            button.setText(labelElement.isEnabled() && !labelElement.isButtonDisable() ? labelElement.getButtonText() : labelElement.getButtonDisableText());
            // A new listener is attached on each call and captures this call's element, so a click
            // forwards to the most recently bound element with this view.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelElement != null)
                        labelElement.perFormButtonAction(QLabelViewItem.this);
                }
            });
        }
    }
}
