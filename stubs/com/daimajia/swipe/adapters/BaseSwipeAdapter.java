// Stand-in for the AndroidSwipeLayout library (not served): only the members this app calls.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * A list adapter whose rows hold a {@link SwipeLayout}: a new row comes from generateView, a
 * reused one is closed first, and either is then filled by fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            View swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout instanceof SwipeLayout) {
                ((SwipeLayout) swipeLayout).close(false);
            }
        }
        fillValues(position, v);
        return v;
    }
}
