/*
 * Hosts exactly one child and lets the user pinch-zoom it between 1x and maxScale, and pan it by
 * flinging while zoomed. TouchListener is installed lazily on the first intercepted touch or
 * whenever a listener is set. It sends multi-pointer events to ScaleListener and single-pointer
 * events to FlingListener, falling back to any listener the caller set. Both gesture listeners
 * update the shared scale, translation and scaled-size fields, then schedule relayoutTask 200 ms
 * later. The layout request that relayoutTask makes leads to onMeasure, which places the child at
 * the translation and measures it at the scaled size.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.ixtevan.sjkd.lsb.R;

/**
 * The ExpandAbsoluteLayout.
 */
public class ExpandAbsoluteLayout extends AbsoluteLayout {
	private float aspectRatio;
	private TouchListener touchListener;
	private float translateX;
	private float translateY;
	private int viewWidth;
	private int viewHeight;
	private int scaledWidth;
	private int scaledHeight;
	/**
	 * Current zoom factor, kept within [1, maxScale] by ScaleListener; scaledWidth and
	 * scaledHeight are the view size times this value.
	 */
	private float scale = 1f;
	private float maxScale = 3f;
	private Handler handler = new Handler();
	// change the size of child view to relayout the image scale
	Runnable relayoutTask = new Runnable() {
		@Override
		public void run() {
			getChildAt(0).requestLayout();
		}
	};

	/**
	 * A handler to deal with the touch listen.
	 */
	final class TouchListener implements View.OnTouchListener {
		private GestureDetector gestureDetector;
		private ScaleGestureDetector scaleDetector;
		private View.OnTouchListener listener;

		public TouchListener() {
			super();
			gestureDetector = new GestureDetector(getContext(),
					new FlingListener());
			scaleDetector = new ScaleGestureDetector(getContext(),
					new ScaleListener());
		}

		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			// Any event with two or more pointers goes only to the scale detector, and the
			// caller's listener never sees it.
			if (ev.getPointerCount() > 1) {
				return scaleDetector.onTouchEvent(ev);
			}
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			} else {
				if (listener != null) {
					return listener.onTouch(view, ev);
				} else {
					return false;
				}
			}
		}

		/**
		 * Returns the wrapper itself, so setOnTouchListener can install it in a single call.
		 */
		public View.OnTouchListener setmOnTouchListener(
				OnTouchListener onTouchListener) {
			this.listener = onTouchListener;
			return this;
		}
	}

	/**
	 * A custom fling listener.
	 */
	final class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Panning applies only when zoomed. The clamps keep translateX in [viewWidth -
			// scaledWidth, 0], so the child always covers the view. For example, with viewWidth
			// 400 at 2x the range is [-400, 0], and a drag of -500 from 0 clamps to -400.
			if (scale > 1f) {
				translateX += e2.getX() - e1.getX();
				translateY += e2.getY() - e1.getY();
				if (translateX > 0) {
					translateX = 0;
				} else if (translateX + scaledWidth < viewWidth) {
					translateX = viewWidth - scaledWidth;
				}
				if (translateY > 0) {
					translateY = 0;
				} else if (translateY + scaledHeight < viewHeight) {
					translateY = viewHeight - scaledHeight;
				}
				// Removing before posting debounces: a burst of gestures yields one relayout 200
				// ms after the last one.
				handler.removeCallbacks(relayoutTask);
				handler.postDelayed(relayoutTask, 200);
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * A custom scale listener.
	 */
	final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			String.valueOf(detector.getScaleFactor());
			float scaleFactor = detector.getScaleFactor();
			float scale1 = scale * scaleFactor;
			if (scale1 > maxScale) {
				scale1 = maxScale;
			} else if (scale1 < 1f) {
				scale1 = 1f;
			}
			// After clamping, the factor is recomputed from the clamped scale. For example, at 2.5
			// a factor of 1.5 would give 3.75, which clamps to 3, so the effective factor becomes
			// 1.2.
			scaleFactor = scale1 / scale;
			scale = scale1;
			float focusX = detector.getFocusX();
			float focusY = detector.getFocusY();
			// Keeps the content point under the focus fixed, since the new translation equals
			// focus - factor * (focus - translation). For example, at translation 0 with focus 100
			// and factor 2, the result is -100, and the point that was at 100 lands at 200 - 100 =
			// 100.
			translateX -= (focusX - translateX) * (scaleFactor - 1);
			scaledWidth = (int) (viewWidth * scale);
			translateY -= (focusY - translateY) * (scaleFactor - 1);
			scaledHeight = (int) (viewHeight * scale);
			// Back at 1x the child fits the view exactly, so any leftover offset is cleared.
			if (scale == 1) {
				translateX = 0f;
				translateY = 0f;
			}
			if (translateX > 0) {
				translateX = 0;
			} else if (translateX + scaledWidth < viewWidth) {
				translateX = viewWidth - scaledWidth;
			}
			if (translateY > 0) {
				translateY = 0;
			} else if (translateY + scaledHeight < viewHeight) {
				translateY = viewHeight - scaledHeight;
			}
			handler.removeCallbacks(relayoutTask);
			handler.postDelayed(relayoutTask, 200);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

	/**
	 * Consturct a new ExpandAbsoluteLayout view.
	 */
	public ExpandAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FixedAspectRatioSurfaceView);

		// Reads the first attribute of the FixedAspectRatioSurfaceView styleable, defaulting to
		// 0.75 when it is absent.
		aspectRatio = a.getFloat(0, 0.75f);
		a.recycle();
	}

	@Override
	public void addView(View child) {
		// Each addView overload rejects a second child, because onMeasure and relayoutTask only
		// ever handle the child at index 0.
		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandAbsoluteLayout can host only one direct child");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandAbsoluteLayout can host only one direct child");
		}

		super.addView(child, index);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandAbsoluteLayout can host only one direct child");
		}

		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (getChildCount() > 0) {
			throw new IllegalStateException(
					"ExpandAbsoluteLayout can host only one direct child");
		}

		super.addView(child, index, params);
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		invalidate();
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Installs the gesture wrapper lazily on the first touch that passes through, in case
		// setOnTouchListener was never called.
		if (touchListener == null) {
			touchListener = new TouchListener();
			setOnTouchListener(touchListener);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// A foreign listener is wrapped so gestures get the first look and the listener only sees
		// single-pointer events they did not consume. A null listener leaves only gesture
		// handling.
		if (l instanceof TouchListener) {
			super.setOnTouchListener(l);
		} else {
			if (touchListener == null) {
				touchListener = new TouchListener();
			}
			super.setOnTouchListener(touchListener.setmOnTouchListener(l));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, then the child is re-measured below at the zoomed size,
		// overriding that result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// Only a change in content size resets the pan and scaled size. scale itself is not reset
		// here.
		if (this.viewWidth != width || this.viewHeight != height) {
			this.translateX = 0f;
			this.translateY = 0f;
			this.scaledWidth = width;
			this.scaledHeight = height;
			this.viewWidth = width;
			this.viewHeight = height;
		}

		View child = getChildAt(0);
		// The child's layout params must be AbsoluteLayout.LayoutParams. Negative x or y shift the
		// child left or up to show the panned region.
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		lp.x = (int) translateX;
		lp.y = (int) translateY;
		child.setLayoutParams(lp);
		child.measure(
				MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY));
		String.format("%d, %d, child width %d  height %d", widthSize, heightSize, scaledWidth, scaledHeight);
	}

	@Override
	public boolean gatherTransparentRegion(Region region) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();

		if (width > 0 && height > 0) {
			int[] location = new int[2];
			getLocationInWindow(location);
			int left = location[0];
			int top = location[1];

			region.op(left + getPaddingLeft(), top + getPaddingTop(), left
					+ getPaddingLeft() + width,
					top + getPaddingTop() + height, Region.Op.UNION);
		}

		return true;
	}
}
