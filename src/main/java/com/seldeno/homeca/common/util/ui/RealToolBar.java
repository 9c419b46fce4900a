/*
 * Lays out a list of RealMenu entries as a single row of grid cells, each with an optional icon
 * and label, and keeps at most one entry marked as checked. The constructor reads styling
 * attributes with drawable, color and size defaults. setToolBarAdapter must run before setChecked
 * or refresh, since both use the menu list and the adapter it installs. Clicking a cell calls
 * setChecked, which runs the menu's menuPressed and, when that menu reports isCheck, moves the
 * check mark and redraws. An entry with no title, string title or icon renders as an empty spacer.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.ixtevan.sjkd.lsb.R;

import java.util.List;

public class RealToolBar extends GridView {

	/**
	 * Index of the checked entry; -1 means none is checked.
	 */
	private int curChecked = -1;

	private LayoutInflater inflater;

	List<RealMenu> menus;

	int leftBack;

	int midBack;

	int rightBack;

	ColorStateList textColor;

	float textSize;

	Boolean clickable;

	public RealToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// The numeric indexes are positions in the RealToolBar styleable: 0 clickable, 1 text
		// size, 2 text color, 3 to 5 the left, middle and right backgrounds.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RealToolBar);
		leftBack = a.getResourceId(3, R.drawable.background_toolbar_left_default);
		midBack = a.getResourceId(4, R.drawable.background_toolbar_mid_default);
		rightBack = a.getResourceId(5, R.drawable.background_toolbar_right_default);
		textColor = a.getColorStateList(2);
		if (textColor == null) {
			textColor = context.getResources().getColorStateList(R.color.fontcolor_toolbar_default);
		}
		// Default of 16sp converted to pixels, because getView applies the size in pixel units.
		textSize = a.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
		clickable = a.getBoolean(0, true);
		a.recycle();
	}

	public void refresh() {
		((RealToolBar.MenuItemAdapter) this.getAdapter()).notifyDataSetChanged();
	}

	public void setChecked(int pos) {
		// menuPressed runs on every press; only entries whose isCheck is true take over the check
		// mark, so others leave it where it was.
		menus.get(pos).menuPressed();
		if (menus.get(pos).isCheck()) {
			curChecked = pos;
			((MenuItemAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	public void setToolBarAdapter(List<RealMenu> menus) {
		this.menus = menus;
		MenuItemAdapter menuitemadapter = new MenuItemAdapter();
		setAdapter(menuitemadapter);
		// One column per entry keeps all entries in a single row.
		setNumColumns(menus.size());
	}

	private class ViewHolder {
		private CheckedTextView image;

		private CheckedTextView textviewName;
	}

	private class MenuItemAdapter extends BaseAdapter {

		public MenuItemAdapter() {
		}

		@Override
		public int getCount() {
			// Reports no items until setToolBarAdapter supplies a list.
			return menus == null ? 0 : menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells get the fixed color and size once; recycled cells reuse their holder and
			// only get per-item state below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_grid_toolbar, null);
				holder.textviewName = (CheckedTextView) convertView.findViewById(R.id.textview_toolbar_name);
				holder.image = (CheckedTextView) convertView.findViewById(R.id.image_toolbar);
				if (textColor != null) {
					holder.textviewName.setTextColor(textColor);
				}
				holder.textviewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			boolean needSplit = menus.get(position).getTitle() == 0 && TextUtils.isEmpty(menus.get(position).getStitle()) && menus.get(position).getIcon() == 0;
			if (needSplit) {
				// A recycled view may still carry a click listener from an earlier entry, so
				// spacers clear it.
				convertView.setOnClickListener(null);
				holder.textviewName.setBackgroundResource(0);
				holder.textviewName.setText("");
				holder.textviewName.setChecked(false);
				holder.image.setBackgroundResource(0);
				holder.image.setVisibility(View.GONE);
				holder.textviewName.setVisibility(View.GONE);
			} else {
				if (menus.get(position).getIcon() > 0) {
					holder.image.setBackgroundResource(menus.get(position).getIcon());
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				// A title resource of 0 means none, so the string title is used instead.
				if (menus.get(position).getTitle() == 0) {
					holder.textviewName.setText(menus.get(position).getStitle());
				} else {
					holder.textviewName.setText(menus.get(position).getTitle());
				}
				if (TextUtils.isEmpty(holder.textviewName.getText().toString())) {
					holder.textviewName.setVisibility(View.GONE);
				} else {
					holder.textviewName.setVisibility(View.VISIBLE);
					// The first entry gets leftBack, the last gets rightBack, all others midBack;
					// a single entry is both first and last and so gets midBack.
					if (position == 0 && position < menus.size() - 1) {
						if (leftBack > 0) {
							holder.textviewName.setBackgroundResource(leftBack);
						}
					} else if (position > 0 && position == menus.size() - 1) {
						if (rightBack > 0) {
							holder.textviewName.setBackgroundResource(rightBack);
						}
					} else {
						if (midBack > 0) {
							holder.textviewName.setBackgroundResource(midBack);
						}
					}
				}
				// Both views follow curChecked so checked-state drawables and colors switch
				// together.
				holder.image.setChecked(position == curChecked);
				holder.textviewName.setChecked(position == curChecked);
				// clickable is boxed but always set in the constructor, so unboxing here has a
				// value.
				if (clickable) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setChecked(position);
						}
					});
				} else {
					convertView.setOnClickListener(null);
				}
			}
			return convertView;
		}
	}
}
