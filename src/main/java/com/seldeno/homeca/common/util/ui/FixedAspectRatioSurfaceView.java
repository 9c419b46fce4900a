package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.ixtevan.sjkd.lsb.R;

/**
 * 长宽符合比例
 */
public class FixedAspectRatioSurfaceView extends SurfaceView {
	/**
	 * Height divided by width. 0.75 gives 4:3, for example 400 wide and 300 high.
	 */
	private float aspectRatio = 0.75f;
	public FixedAspectRatioSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioSurfaceView);
		// Index 0 is the first attribute in the FixedAspectRatioSurfaceView styleable. If the
		// attribute is missing, 0.75 is used.
		this.aspectRatio = styledAttrs.getFloat(0, 0.75f);
		styledAttrs.recycle();
	}
	public float getAspectRatio() {
		return aspectRatio;
	}
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		invalidate();
		requestLayout();
	}
	
	/**
	 * 调用具有合适参数的setMeasuredDimension方法来存储视图的宽度和高度.
	 * Measurement is complete once you use the setMeasuredDimension(int, int) method to store 
	 * the measured width and measured height of the view. This method must be called for all 
	 * onMeasure(int,  int) implementations or it will trigger an exception 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		float scaledWidth = width;
		float scaledHeight = scaledWidth*aspectRatio;
		// If the width-based height does not fit, height sets the size. Spec 800x300 gives 300 /
		// 0.75 = 400 wide, so 400x300.
		if(scaledHeight>height){
			scaledWidth = height/aspectRatio;
			scaledHeight = height;
		}
		// A product of zero (a spec size of 0 or a ratio of 0) keeps the raw spec sizes.
		if(scaledWidth*scaledHeight>0) {
			width = (int) scaledWidth;
			height = (int) scaledHeight;
		}
		setMeasuredDimension(width, height);
	}
}
