/*
 * Feeds a grid from a list of CommonMenu entries, each cell showing an optional title and an icon
 * loaded through ImageHelper. Cell views are recycled with a ViewHolder kept in the view tag. A
 * cell reacts to taps only when its entry has an action, and a tap calls that entry's menuPressed.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CommonMenu;
import com.seldeno.homeca.common.util.ImageHelper;
import com.ixtevan.sjkd.lsb.R;

import java.util.List;

public class CommonGridAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so callers that change it must call notifyDataSetChanged
	 * before the grid shows the change.
	 */
	public List<CommonMenu<?>> items;
	public Activity activity;
	public CommonGridAdapter(Activity activity, List<CommonMenu<?>> items) {
		this.items = items;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids belong to slots and not to entries, and they
		// shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when the grid has none to recycle, and the holder lets later
		// reuses skip the findViewById lookups.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_common_grid, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommonMenu<?> item = items.get(position);
		// A null or empty title hides the text view. The VISIBLE branch is needed because a
		// recycled view may have been hidden for an earlier entry.
		if (TextUtils.isEmpty(item.title)) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(item.title);
		}
		ImageHelper.loadImage(holder.image, item.icon);
		if (item.action != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.menuPressed();
				}
			});
		} else {
			// Both the listener and the clickable flag are reset because a recycled view may still
			// carry the listener of an earlier entry that had an action.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		ImageView image;

	}
}
