/*
 * LinearLayout that forwards each size change, after the base handling, to one optional listener
 * with new and old sizes; setting another listener replaces it and null stops forwarding.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpendLinearLayout extends LinearLayout {
	public interface OnResizeListener{
		void OnResize(int w,int h,int oldw,int oldh);
	};
	private OnResizeListener resizeListener;
	
	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}
	
	public ExpendLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(null!=resizeListener) {
			resizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
