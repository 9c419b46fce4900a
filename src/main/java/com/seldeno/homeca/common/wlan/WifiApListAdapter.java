/*
 * Binds a list of string-keyed maps to list rows, each showing the access point name from "ssid",
 * the raw "capabilities" text as subtitle, and a signal icon chosen from the numeric "level"
 * value. Rows are inflated once and then reused through a ViewHolder stored in the view's tag. The
 * owner replaces the whole list with setData and must then call notifyDataSetChanged itself for
 * the list to redraw.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

import java.util.List;
import java.util.Map;

public class WifiApListAdapter extends BaseAdapter {

	// 信号最大范围为-55dbm

	private static final int MAX_RSSI = -55;

	// 信号第二大范围为-70dbm

	private static final int SECOND_MAX_RSSI = -70;

	// 信号第三大范围为-85dbm

	private static final int THIRD_MAX_RSSI = -85;

	// 信号最后范围为-100dbm

	private static final int LAST_MAX_RSSI = -100;

	private Context mContext = null;

	private LayoutInflater mLayoutInflater = null;

	/**
	 * Held by reference exactly as passed to setData, so later changes to the caller's list show
	 * on the next redraw; null is allowed and reads as an empty list in getCount.
	 */
	private List<Map<String, Object>> mData = null;

	private List<ScanResult> mWifiData = null;

	public WifiApListAdapter(Context context) {

		mContext = context;

		mLayoutInflater = LayoutInflater.from(mContext);

	}

	public List<Map<String, Object>> getData() {

		return mData;

	}

	public void setData(List<Map<String, Object>> mData) {

		this.mData = mData;

	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		// A null view means no recycled row is available, so the layout is inflated and its child
		// views are looked up once; recycled rows reuse the holder kept in their tag.
		if (view == null) {

			holder = new ViewHolder();

			view = mLayoutInflater.inflate(R.layout.commonlistitem, null);

			holder.mApName = (TextView) view.findViewById(R.id.title);

			holder.mSignalLevel = (ImageView) view.findViewById(R.id.img);

			holder.mDetail = (TextView) view.findViewById(R.id.subtitle);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}

		if (mData != null) {
			holder.mApName.setText(mData.get(position).get("ssid").toString());

			// The value is parsed from its string form, so both an Integer and a numeric String
			// work; anything non-numeric throws NumberFormatException.
			int signalLevel = Integer.valueOf(mData.get(position).get("level").toString()).intValue();

			// Buckets are upper-exclusive: -50 gives the max icon, -55 or -60 the second, -70 the
			// third, -90 the fourth, and -100 or lower the empty icon.
			if (signalLevel > MAX_RSSI) {

				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.wifi_signal_level_max));

			} else if (signalLevel <= MAX_RSSI && signalLevel > SECOND_MAX_RSSI) {

				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.wifi_signal_level_second_max));

			} else if (signalLevel <= SECOND_MAX_RSSI && signalLevel > THIRD_MAX_RSSI) {

				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.wifi_signal_level_third_max));

			} else if (signalLevel <= THIRD_MAX_RSSI && signalLevel > LAST_MAX_RSSI) {

				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.wifi_signal_level_fourth_max));

			} else {

				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.wifi_signal_level_none));

			}

			String cap = mData.get(position).get("capabilities").toString();

			holder.mDetail.setText(cap);

		}

		return view;

	}

	/**
	 * Caches the three child views of one row so getView skips findViewById when a row is
	 * recycled.
	 */
	public class ViewHolder {

		public TextView mApName;

		public TextView mDetail;

		public ImageView mSignalLevel;

	}

}
