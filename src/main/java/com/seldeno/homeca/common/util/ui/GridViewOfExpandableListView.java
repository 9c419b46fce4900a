/*
 * Shows file images in a grid whose FileGridAdapter can overlay a checkbox icon for item
 * selection. Each list entry is a map: "FILE" holds a path handed to a DrawableProvider, and
 * "SELECT" holds a Boolean flag. Item clicks go through ItemClickWrapper, which first lets the
 * adapter toggle the selection and calls the caller's listener only when the adapter declines, as
 * it does in NO mode. The two checkbox bitmaps are loaded into a static array on first
 * construction and shared by every instance. With embeded set, the grid measures to its full
 * content height.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The grid view support the selection on each item.
 */
public class GridViewOfExpandableListView extends GridView {
	private boolean embeded;
	/**
	 * Index 0 holds the empty-box icon and index 1 the checked-box icon. getView picks between
	 * them by each entry's "SELECT" flag.
	 */
	private static BitmapDrawable[] checkIcons;

	public static enum SelectMode {
		NO,
		SINGLE,
		MULTIPLE
	}

	final class ItemClickWrapper implements OnItemClickListener {
		OnItemClickListener listener;

		public ItemClickWrapper(OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			FileGridAdapter adpater = (FileGridAdapter) getAdapter();
			// The adapter must be a FileGridAdapter or null. With no adapter, the click goes
			// straight to the caller's listener.
			if (adpater == null || !adpater.onItemClick(position)) {
				listener.onItemClick(adapterView, view, position, id);
			}
		}
	}

	/**
	 * A file grid adapter
	 */
	public static final class FileGridAdapter extends BaseAdapter {
		private DrawableProvider drawableProvider;
		private Context context;
		private LayoutInflater inflater;
		List<Map<String, Object>> fileMapList;
		private OnSelectedAllListener mSelectedChanged;
		private int itemLayoutRes;
		private SelectMode mSelectMode = SelectMode.NO;
		private int imageViewId;

		public interface DrawableProvider {
			public Drawable getDrawable(String pathName);
		}
		
		/**
		 * The listener to receive all selection changed.
		 */
		public static interface OnSelectedAllListener {
			void onSelectedAll(boolean allSelected);
		}

		public FileGridAdapter(Context context,
				List<Map<String, Object>> fileMapList, int itemLayoutRes,
				int imageViewId, DrawableProvider drawableProvider) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.fileMapList = fileMapList;
			this.itemLayoutRes = itemLayoutRes;
			this.imageViewId = imageViewId;
			if (drawableProvider == null) {
				this.drawableProvider = new DrawableProvider() {					
					@Override
					public Drawable getDrawable(String pathName) {
						return Drawable.createFromPath(pathName);
					}
				};
			} else {
				this.drawableProvider = drawableProvider;
			}
		}

		public List<Map<String, Object>> getFileMapList() {
			return fileMapList;
		}

		public List<String> getFileList() {
			List<String> list = new ArrayList<String>();
			for (Map<String, Object> map : fileMapList) {
				list.add((String) map.get("FILE"));
			}
			return list;
		}

		public boolean onItemClick(int position) {
			// The old flag is read before selectAll, so in SINGLE mode tapping a selected item
			// clears everything and then stores !true, which deselects it. Tapping an unselected
			// item leaves it as the only selection.
			boolean selected = (Boolean) fileMapList.get(position).get("SELECT");
			switch (getmSelectMode()) {
			case MULTIPLE:
				break;
			case SINGLE:
				selectAll(false);
				break;
			case NO:
			default:
				return false;
			}
	        fileMapList.get(position).put("SELECT", !selected);
	        notifyDataSetChanged();
	        return true;
		}

		public SelectMode getmSelectMode() {
			return mSelectMode;
		}

		public void setmSelectMode(SelectMode mSelectMode) {
			// Setting the same mode does nothing. Entering SINGLE or MULTIPLE clears every
			// selection, so stale flags from an earlier mode never show as checked.
			if (this.mSelectMode == mSelectMode) {
				return;
			}
			this.mSelectMode = mSelectMode;
			if (mSelectMode != SelectMode.NO) {
				selectAll(false);
			}
			notifyDataSetChanged();
		}

		public void selectAll(boolean select) {
			for (Map<String, Object> map : fileMapList) {
				map.put("SELECT", select);
			}
			// The listener is also told false when SINGLE mode clears the selection before
			// selecting one item.
			if (mSelectedChanged != null) {
				mSelectedChanged.onSelectedAll(select);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return fileMapList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the map; callers wanting the data use
			// getFileMapList.
			return position;
		}

		final class ViewHolder {
			public ImageView image;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ImageView in the tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(itemLayoutRes, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(imageViewId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> infoMap = fileMapList.get(position);
			String file = (String) infoMap.get("FILE");
			Drawable drawable = drawableProvider.getDrawable(file);
			// A null drawable from the provider falls back to the null_p resource, so the image
			// layer is always set.
			if (drawable == null) {
				drawable =  context.getResources().getDrawable(R.drawable.null_p);
			}

			if (mSelectMode == SelectMode.NO) {
				holder.image.setImageDrawable(drawable);
			} else {
	            Drawable[] layers = new Drawable[2];
	            layers[0] = drawable;
	            // Only an exact FALSE shows the empty box; any other flag shows the checked box
	            // above the file image in the LayerDrawable.
	            layers[1] = ((Boolean) infoMap.get("SELECT")).equals(Boolean.FALSE) ? checkIcons[0] : checkIcons[1];
	            if (drawable == null || layers[0] == null || layers[1] == null) {
	            	Log.e("GridAdapter", "LayerDrawable error");
	            }
				LayerDrawable icon = new LayerDrawable(layers);
				holder.image.setImageDrawable(icon);
			}
			return convertView;
		}

		public OnSelectedAllListener getmSelectedChanged() {
			return mSelectedChanged;
		}

		public void setmSelectionChanged(OnSelectedAllListener mSelectedChanged) {
			this.mSelectedChanged = mSelectedChanged;
		}
	}

	/**
	 * Construct the grid view of expandable list view.
	 */
	public GridViewOfExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The icons are decoded once from the application context's resources and kept for all
		// grids.
		if (checkIcons == null) {
			Resources resources = context.getApplicationContext().getResources();
			checkIcons = new BitmapDrawable[2];
			checkIcons[0] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_check_box_outline_blank_black_24dp));
			checkIcons[0].setGravity(51);
			checkIcons[1] = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_check_box_black_24dp));
			checkIcons[1].setGravity(51);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (embeded) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits.
			// With AT_MOST, the GridView measures every row instead of limiting itself to the
			// parent's height.
			int heightSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Every listener, including null, is wrapped, so the adapter always gets the first chance
		// to handle selection.
		super.setOnItemClickListener(new ItemClickWrapper(listener));
	}

	public boolean isEmbeded() {
		return embeded;
	}

	public void setEmbeded(boolean embeded) {
		// Changing the flag re-measures the grid so the new height mode takes effect.
		this.embeded = embeded;
		invalidate();
		requestLayout();
	}
}
