// Stand-in for the antistatic spinnerwheel library (not served): only the members this app calls.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

/**
 * A wheel showing the current item in the middle with two items above and below it, dimmed.
 * Dragging by one item's height turns the wheel by one item. A cyclic wheel wraps around at both
 * ends; any other stops at them.
 */
public abstract class AbstractWheel extends LinearLayout {
    private static final int ITEMS_AROUND = 2;

    private AbstractWheelAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float lastY;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The current item is kept as it is, even when the new adapter has fewer items.
     */
    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored on any other. Listeners
     * hear of every actual change.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int offset = -ITEMS_AROUND; offset <= ITEMS_AROUND; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View item;
            if (index >= 0 && index < count) {
                item = viewAdapter.getItem(index, null, this);
            } else {
                // A blank row of the same height keeps the current item in the middle.
                item = viewAdapter.getItem(0, null, this);
                item.setVisibility(View.INVISIBLE);
            }
            item.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float step = itemHeight();
                int steps = (int) ((event.getY() - lastY) / step);
                if (steps != 0) {
                    lastY += steps * step;
                    // Dragging down brings earlier items to the middle.
                    turn(-steps);
                }
                break;
        }
        return true;
    }

    private void turn(int by) {
        int index = currentItem + by;
        if (!cyclic && viewAdapter != null) {
            index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        }
        setCurrentItem(index);
    }

    private float itemHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }
}
