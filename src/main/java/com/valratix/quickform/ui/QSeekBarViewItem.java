/*
 * Edits an integer QSeekBarElement through an ExtendSeekBar next to a title label. Binding runs
 * the label row setup, then copies the element's enabled state and maximum, the themed thumb and
 * track drawables, and the current value onto the bar. The view listens to its own bar and writes
 * progress back to the element only when a touch ends. Intermediate drag positions therefore never
 * reach the element.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QSeekBarElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.view.ExtendSeekBar;

public class QSeekBarViewItem extends QLabelViewItem implements
        SeekBar.OnSeekBarChangeListener {

    protected QSeekBarElement element;
    protected ExtendSeekBar bar;

    public QSeekBarViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qf_item_seekbar, null, false);

        label = (TextView) view.findViewById(R.id.label);
        bar = (ExtendSeekBar) view.findViewById(R.id.bar);
        bar.setOnSeekBarChangeListener(this);

        return view;
    }

    public SeekBar getBar() {
        return bar;
    }

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);

        this.element = (QSeekBarElement) element;

        bar.setEnabled(this.element.isEnabled());
        bar.setMax(this.element.getMaximumValue());

        QAppearance appearance = element.getAppearance();

        // Each replacement drawable takes the bounds of the drawable it replaces, so thumb and
        // track keep their place.
        Rect bounds = bar.getSeekBarThumb().getBounds();
        Drawable thumb = getResources().getDrawable(
                appearance.getSeekBarThumb());
        thumb.setBounds(bounds);
        bar.setThumb(thumb);

        bounds = bar.getProgressDrawable().getBounds();
        bar.setProgressDrawable(getResources().getDrawable(
                appearance.getSeekBarProgress()));
        bar.getProgressDrawable().setBounds(bounds);

        // This is set after setMax so the value is clamped against the element's maximum rather
        // than an earlier one. The value must be a non-null Integer.
        bar.setProgress((Integer) this.element.getValue());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The null check covers a touch that ends before any element has been bound.
        if (element != null)
            element.setValue(seekBar.getProgress());
    }
}
