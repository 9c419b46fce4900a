/*
 * Shows a determinate progress bar for a QProgressElement, reusing the loading row's label and
 * progress bar fields with its own layout. Binding runs the loading row setup first. It then
 * switches the bar to determinate mode, replaces both drawables while keeping their bounds, and
 * copies in the element's maximum and current value.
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
import com.valratix.quickform.element.QProgressElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QProgressViewItem extends QLoadingViewItem {

    private static final String TAG = "QProgressViewItem";

    QProgressElement element;

    public QProgressViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qf_item_progress, null, false);
        label = (TextView) view.findViewById(R.id.label);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        return view;
    }

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);

        this.element = (QProgressElement)element;
        final QAppearance appearance = element.getAppearance();

        progressBar.setIndeterminate(false);
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(getResources().getDrawable(appearance.getProgressBar()));
        progressBar.getProgressDrawable().setBounds(bounds);

        // This replaces the progress circle that QLoadingViewItem just installed with the
        // platform's horizontal indeterminate drawable.
        bounds = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        progressBar.getIndeterminateDrawable().setBounds(bounds);


        // Max is set before progress because the bar clamps progress to max. With a new max of 10,
        // a value of 7 shows as 7 of 10, whereas setting it against a smaller earlier max would
        // clamp it. The value must be a non-null Integer for the cast and unboxing to succeed.
        progressBar.setMax(this.element.getMaximumValue());
        progressBar.setProgress((Integer) this.element.getValue());
    }
}
