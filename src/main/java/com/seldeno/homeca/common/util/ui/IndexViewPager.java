/*
 * ViewPager with swiping turned off by default. While scanScrollEnabled is false, both touch
 * methods return false, so the pager ignores drags and pages change only through setCurrentItem.
 * setScanScroll(true) restores normal swipe handling.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IndexViewPager extends ViewPager {
    // 是否可以进行伸缩
    private boolean scanScrollEnabled = false;
 
    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public IndexViewPager(Context context) {
        super(context);
    }
 
    /**
     * 设置是否在创建IndexViewPager进行进行伸缩浏览<br>
     * @param enabled
     * 
     *           true:表示开启伸缩浏览功能 false:表示关闭伸缩浏览功能
     */
    public void setScanScroll(boolean enabled) {
        this.scanScrollEnabled = enabled;
    }
 
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines the gesture, so it is not consumed here and can reach other
        // views.
        if (scanScrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
 
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
 
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
 
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false never steals events from child views, so children keep receiving the
        // full gesture.
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }
}
