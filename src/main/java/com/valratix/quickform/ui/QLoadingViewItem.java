/*
 * A label row whose layout holds a title and a progress bar, with no value or button, so the
 * inherited label logic skips both. After the inherited binding, it swaps the bar's indeterminate
 * drawable for the appearance's progress circle.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QLoadingViewItem extends QLabelViewItem {
    ProgressBar progressBar;

    public QLoadingViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qf_item_loading, null, false);
        label = (TextView) view.findViewById(R.id.label);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        return view;
    }

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);

        QAppearance appearance = element.getAppearance();

        // The old drawable's bounds are copied onto the new one, so the replacement draws within
        // the same rectangle.
        Rect bounds = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(getResources()
                .getDrawable(appearance.getProgressCircle()));
        progressBar.getIndeterminateDrawable().setBounds(bounds);
    }
}
