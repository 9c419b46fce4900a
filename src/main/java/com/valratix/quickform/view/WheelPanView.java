/*
 * Horizontal, centered row of vertical scroll wheels, one per adapter. Callers or a subclass set
 * the adapters, start positions, cyclic flag and change listener, then updateViews rebuilds every
 * wheel from them; getCurItems reads each wheel's position and needs updateViews to have run
 * first.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

/**
 * 选择列表,包含一个或多个滚轮(初始化后生效)
 */
public class WheelPanView extends LinearLayout {

	/**
	 * One adapter per wheel; adapters.length fixes the wheel count.
	 */
	AbstractWheelAdapter[] adapters;
	OnWheelChangedListener listener;
	/**
	 * Start position per wheel index; may be null, otherwise needs an entry for each adapter.
	 */
	int[] initItems;
	boolean cyclic;
	
	protected WheelVerticalView[] wheelVerticalViews;

	public WheelPanView(Context context) {
		super(context);
		initView();
	}
	
	public WheelPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * Stores the settings and rebuilds the wheels at once.
	 */
	public void initItems(AbstractWheelAdapter[] adapters,int[] initItems,boolean cyclic,OnWheelChangedListener listener){
		this.adapters = adapters;
		this.listener = listener;
		this.initItems = initItems;
		this.cyclic = cyclic;
		
		updateViews();
	}

	
	protected void updateViews() {
		// Old wheels are dropped each time, so adapters, positions and the listener are applied to
		// fresh views.
		this.removeAllViews();
		
		wheelVerticalViews = new WheelVerticalView[adapters.length];

		for (int i = 0; i < adapters.length; i++) {
			WheelVerticalView wheelVerticalView = new WheelVerticalView(
					this.getContext(), null);
			wheelVerticalView.setViewAdapter(adapters[i]);
			if (initItems!=null) {
				wheelVerticalView.setCurrentItem(initItems[i]);
			}
			wheelVerticalView.setCyclic(cyclic);		
			if (listener != null) {
				wheelVerticalView.addChangingListener(listener);
			}
			// The index tag lets one listener shared by all wheels tell which wheel moved.
			wheelVerticalView.setTag(i);

			LinearLayout.LayoutParams wheel_parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Minimum width is in pixels.
			wheelVerticalView.setMinimumWidth(50);

			this.addView(wheelVerticalView, wheel_parms);

			wheelVerticalViews[i] = wheelVerticalView;
		}
		this.invalidate();
	}
	
	public int[] getCurItems() {
		int[] items = new int[adapters.length];
		for (int i = 0; i < adapters.length; i++) {
			items[i] = wheelVerticalViews[i].getCurrentItem();
		}
		
		return items;
	}

	
	
	
}
