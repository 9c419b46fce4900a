/*
 * Adds a custom "actived" drawable state to a text view so state-list drawables can style it. The
 * state is read from the layout attribute at creation and changed with setmIsActived, which asks
 * the view to rebuild its drawable state.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

public class VideoControlView extends TextView {

	public VideoControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.videocontrol);
		mIsActived = a.getBoolean(0, false);
		a.recycle();
	}

	/**
	 * State set merged into the view's drawable state while active.
	 */
	private static final int[] ACTIVED = {
			R.attr.actived
	};

	public static final int STATE_ACTIVED = 0;

	private boolean mIsActived = false;

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Requests one spare slot so the active state can be merged in without overflowing the
		// array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (this.ismIsActived()) {
			mergeDrawableStates(drawableState, ACTIVED);
		}
		return drawableState;
	}

	public boolean ismIsActived() {
		return mIsActived;
	}

	public void setmIsActived(boolean mIsActived) {
		this.mIsActived = mIsActived;
		// Makes the view call onCreateDrawableState again so the new state takes effect.
		this.refreshDrawableState();
	}

}
