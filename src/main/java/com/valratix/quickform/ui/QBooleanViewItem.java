/*
 * Label row with a switch on its right, bound to a QBooleanElement. Each bind replaces the switch
 * with a new one, then sets it from the element's value, enabled state and labels. Later toggles
 * are written back to the element as its value.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.R;

public class QBooleanViewItem extends QLabelViewItem implements CompoundButton.OnCheckedChangeListener {


    public QBooleanViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        // Inflated without a parent; the returned view is placed by the base class.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_boolean,null,false);
        label = (TextView) view.findViewById(R.id.label);
        return view;
    }

    SwitchCompat aSwitch;
    QBooleanElement element;

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);
        // Kept so that onCheckedChanged can write toggles back to the current element.
        this.element = (QBooleanElement) element;
        element.getAppearance();
        // Removing the previous switch first stops a recycled row from stacking one switch per
        // bind.
        if (aSwitch != null) {
            RelativeLayout view = (RelativeLayout) contentView;
            view.removeView(aSwitch);
        }
        aSwitch = new SwitchCompat(getContext(),null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        RelativeLayout view = (RelativeLayout) contentView;
        view.addView(aSwitch,lp);

        // The value must be a non-null Boolean, because it is unboxed here.
        aSwitch.setChecked((Boolean) element.getValue());
        aSwitch.setEnabled(element.isEnabled());
        if (this.element.getLabels() != null) {
            // The first label is the off text and the second is the on text, so the array needs at
            // least two entries.
            aSwitch.setTextOff(this.element.getLabels()[0]);
            aSwitch.setTextOn(this.element.getLabels()[1]);
        }

        // The listener is attached only after setChecked, so the initial state is not written back
        // as a change.
        aSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(element != null){
            element.setValue(isChecked);
        }
    }
}
