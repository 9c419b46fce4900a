package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that hands out its thumb drawable.
 */
public class ExtendSeekBar extends SeekBar {
    /**
     * No initializer: the SeekBar constructor sets the thumb through setThumb before field
     * initializers of this class would run.
     */
    private Drawable seekBarThumb;

    public ExtendSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.seekBarThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return seekBarThumb;
    }
}
