/*
 * List adapter over the activity's cameraList, read afresh on each call so a data-set refresh
 * shows changes. Each row shows a camera's serial.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

final class DkbLinkListActivity$1 extends BaseAdapter {

    final DkbLinkListActivity activity;

    DkbLinkListActivity$1(DkbLinkListActivity activity) {
        super();
        this.activity = activity;
    }

    public int getCount() {
        return activity.cameraList.size();
    }

    public Object getItem(int i) {
        return activity.cameraList.get(i);
    }

    /**
     * Ids are positions, so they do not stay with an item when the list changes.
     */
    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder as its tag, so the text view lookup happens once
        // per inflated row.
        if (view != null) {
            holder = (ViewHolder) view.getTag();

        } else {
            view = activity.getLayoutInflater().inflate(R.layout.item_list_text, viewgroup, false);
            holder = new ViewHolder();
            holder.titleView = (TextView)view.findViewById(androidx.media.R.id.text);
            view.setTag(holder);
        }
        holder.titleView.setText(activity.cameraList.get(i).getCamerasn());
        return view;
    }

    final class ViewHolder {

        TextView titleView;
    }

}
