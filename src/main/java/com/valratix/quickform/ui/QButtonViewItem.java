/*
 * Row with a button and a label, bound to a QButtonElement. The button shows the element's title
 * and appearance, and a click runs the element's action with this row as the sender. The label
 * shows the element's value as text.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QButtonViewItem extends QViewItem {
    public QButtonViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_button,null,false);
        label = (TextView) view.findViewById(R.id.label);
        button = (Button) view.findViewById(R.id.button);
        return view;
    }
    private TextView label;
    private Button button;

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);
        // Clears the row background so that only the button's own background shows.
        DownwardCompatibility.setBackground(this, android.R.color.transparent);
        final QButtonElement buttonElement = (QButtonElement) element;
        QAppearance appearance = element.getAppearance();

        button.setText(buttonElement.getTitle());
        button.setTextAppearance(getContext(), appearance.getButtonTextAppearance());
        DownwardCompatibility.setBackground(button, appearance.getButtonBackground());
        button.setEnabled(element.isEnabled());
        // Changes the existing LinearLayout params in place, setting the button width from
        // getButtonStyle. The button's parent must therefore be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = buttonElement.getButtonStyle();
        // Each bind sets a new listener that replaces the old one, so a recycled row acts for its
        // current element.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonElement != null) {
                    buttonElement.performAction(QButtonViewItem.this);
                }
            }
        });
        label.setTextAppearance(getContext(), appearance.getLabelTextAppearance());
        label.setEnabled(element.isEnabled());
        // A null value shows as an empty string; any other value is shown through String.valueOf.
        label.setText(String.valueOf(buttonElement.getValue() == null ? "" : buttonElement.getValue()));
    }

}
