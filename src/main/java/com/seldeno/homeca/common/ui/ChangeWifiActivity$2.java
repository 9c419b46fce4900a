/*
 * Shows each entry of the activity's scanResults as a row with a signal icon, the SSID and a
 * subtitle. The list is read on every call, so a replaced list appears after notifyDataSetChanged.
 * Rows are recycled along with their ViewHolder, which is kept in the view tag.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

/**
 * wifi列表适配器
 */
final class ChangeWifiActivity$2 extends BaseAdapter {
    final ChangeWifiActivity activity;

    ChangeWifiActivity$2(ChangeWifiActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.scanResults.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.scanResults.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        // A recycled row already carries its holder in its tag; a new row is inflated and tagged
        // once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        } else {
            holder = new ViewHolder();
            itemView = activity.getLayoutInflater().inflate(R.layout.commonlistitem, parent, false);
            holder.title = (TextView) itemView.findViewById(androidx.media.R.id.title);
            holder.icon = (ImageView) itemView.findViewById(R.id.img);
            holder.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            itemView.setTag(holder);
        }
        // 按信号强度选择图标
        int level = activity.scanResults.get(position).level;
        // Signal bands in dBm: above -55, -70 to -55, -85 to -70, -100 to -85, and -100 or below
        // for no signal. Each band includes its upper bound, so -55 and -60 fall in the second
        // band and -70 in the third.
        if (level > -55) {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_signal_level_max));
        } else if (level <= -55 && level > -70) {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_signal_level_second_max));
        } else if (level <= -70 && level > -85) {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_signal_level_third_max));
        } else if (level <= -85 && level > -100) {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_signal_level_fourth_max));
        } else {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_signal_level_none));
        }
        // SSIDs are shown without their double quotes.
        holder.title.setText(activity.scanResults.get(position).SSID.replaceAll("\"", ""));
        String subtitle = activity.scanResults.get(position).BSSID;
        // A frequency whose decimal digits start with 5, such as 5180, gets a 5g tag; 2437 does
        // not.
        if (String.valueOf(activity.scanResults.get(position).frequency).startsWith("5")) {
            subtitle = subtitle + " 5g";
        }
        // Only the row whose BSSID matches the connected network gets the fixed suffix; with no
        // connection info, every row shows the plain subtitle.
        String text = activity.connectionInfo != null && activity.connectionInfo.getBSSID() != null
                && activity.connectionInfo.getBSSID().equals(activity.scanResults.get(position).BSSID)
                ? subtitle + " \u5df2\u8fde\u63a5" : subtitle;
        holder.subtitle.setText(text);
        return itemView;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    final class ViewHolder {
        public TextView title;
        public ImageView icon;
        public TextView subtitle;
    }
}
