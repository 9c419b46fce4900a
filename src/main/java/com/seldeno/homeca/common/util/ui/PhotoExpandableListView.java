/*
 * Shows media files grouped by day in an ExpandableListView whose adapter gives every group
 * exactly one child, an embedded three-column grid backed by that group's own FileGridAdapter. The
 * adapter turns each path into a map holding FILE and a SELECT flag, and keeps groups in the
 * passed map's iteration order. startSelectActionMode switches every grid into the chosen select
 * mode and opens a delete action bar. iterateAndRemoveItem then asks the callback to remove each
 * selected file and prunes groups left empty. Groups are expanded whenever an adapter is set.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Media files grouped by day: each group is a title row over one embedded grid of its files. All
 * groups are shown expanded.
 */
public class PhotoExpandableListView extends ExpandableListView {

	/**
	 * Only the two-argument constructor exists, the one layout inflation calls.
	 */
	public PhotoExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Groups are expanded once, when the adapter is set; a null adapter skips the loop.
		if (adapter != null) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandGroup(i);
			}
		}
	}

	/**
	 * Groups of file paths keyed by their title; each group's grid uses its own FileGridAdapter,
	 * and a select mode applies to every grid at once.
	 */
	public static class PhotoExpandableAdapter extends BaseExpandableListAdapter {

		/** Hooks of the delete action: selectActionRes when it is chosen, removeItem per selected file. */
		public interface ActionCallback {
			void selectActionRes();

			/** Returns whether the file was removed; only then it leaves the list. */
			boolean removeItem(String file, Boolean flag);
		}

		private final Context context;
		private final LayoutInflater inflater;
		/**
		 * groupNames and gridAdapters are parallel lists: index g of one matches index g of the
		 * other, which is why iterateAndRemoveItem removes from both at the same index.
		 */
		private final List<String> groupNames = new ArrayList<String>();
		private final List<GridViewOfExpandableListView.FileGridAdapter> gridAdapters = new ArrayList<GridViewOfExpandableListView.FileGridAdapter>();
		private final int groupLayoutRes;
		private final int groupTitleId;
		private final AdapterView.OnItemClickListener itemClickListener;
		/**
		 * Optional; without it the delete action only closes the bar and iterateAndRemoveItem
		 * removes no file.
		 */
		private ActionCallback mCustomActionCallBack;

		public PhotoExpandableAdapter(Context context, Map<String, List<String>> filesByGroup,
				int groupLayoutRes, int groupTitleId, int itemLayoutRes, int imageViewId,
				AdapterView.OnItemClickListener itemClickListener,
				GridViewOfExpandableListView.FileGridAdapter.DrawableProvider drawableProvider) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.groupLayoutRes = groupLayoutRes;
			this.groupTitleId = groupTitleId;
			this.itemClickListener = itemClickListener;
			// The loop order sets the group order, so a sorted or insertion-ordered map controls
			// how the days are listed.
			for (Map.Entry<String, List<String>> entry : filesByGroup.entrySet()) {
				List<Map<String, Object>> fileMapList = new ArrayList<Map<String, Object>>();
				for (String file : entry.getValue()) {
					Map<String, Object> map = new HashMap<String, Object>();
					// Each grid item is a mutable map; SELECT starts false, and
					// iterateAndRemoveItem only offers entries whose SELECT is Boolean.TRUE.
					map.put("FILE", file);
					map.put("SELECT", Boolean.FALSE);
					fileMapList.add(map);
				}
				groupNames.add(entry.getKey());
				// The item layout, image id and drawable provider go only to the grids; the group
				// rows use groupLayoutRes and groupTitleId.
				gridAdapters.add(new GridViewOfExpandableListView.FileGridAdapter(context, fileMapList,
						itemLayoutRes, imageViewId, drawableProvider));
			}
		}

		public void setmCustomActionCallBack(ActionCallback callback) {
			this.mCustomActionCallBack = callback;
		}

		/**
		 * Puts every grid into the select mode and shows an action bar with a delete action; closing
		 * it returns to SelectMode.NO.
		 */
		public void startSelectActionMode(AppCompatActivity activity, GridViewOfExpandableListView.SelectMode mode) {
			setSelectMode(mode);
			activity.startSupportActionMode(new ActionMode.Callback() {
				@Override
				public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
					// A single item with no id; onActionItemClicked does not check which item was
					// hit, so any click counts as delete.
					menu.add(R.string.delete);
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
					// Returning false tells the framework the menu was not changed; it is built
					// once in onCreateActionMode.
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
					if (mCustomActionCallBack != null) {
						mCustomActionCallBack.selectActionRes();
					}
					// Finishing the mode leads to onDestroyActionMode, so the grids return to
					// SelectMode.NO after selectActionRes has run.
					actionMode.finish();
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode actionMode) {
					// Runs after a delete and also when the user dismisses the bar, so leaving the
					// bar by either route ends selection in every grid.
					setSelectMode(GridViewOfExpandableListView.SelectMode.NO);
				}
			});
		}

		private void setSelectMode(GridViewOfExpandableListView.SelectMode mode) {
			for (GridViewOfExpandableListView.FileGridAdapter adapter : gridAdapters) {
				adapter.setmSelectMode(mode);
			}
		}

		/** Offers each selected file to removeItem and drops the removed ones, and emptied groups. */
		public void iterateAndRemoveItem() {
			// Walks groups from last to first so removing group g does not shift groups still to
			// visit; e.g. with three groups where group 1 empties, removing index 1 leaves group 0
			// at index 0 for the next step.
			for (int g = gridAdapters.size() - 1; g >= 0; g--) {
				GridViewOfExpandableListView.FileGridAdapter adapter = gridAdapters.get(g);
				Iterator<Map<String, Object>> it = adapter.getFileMapList().iterator();
				while (it.hasNext()) {
					Map<String, Object> map = it.next();
					// Only selected entries are offered, and one leaves the list only when
					// removeItem returns true; a false answer keeps it, still marked selected.
					if (Boolean.TRUE.equals(map.get("SELECT")) && mCustomActionCallBack != null
							&& mCustomActionCallBack.removeItem((String) map.get("FILE"), true)) {
						// Removing through the iterator keeps the loop valid while the list
						// shrinks.
						it.remove();
					}
				}
				// A group with no files left, including one that started empty, is dropped from
				// both parallel lists; otherwise its grid is refreshed to show the remaining
				// files.
				if (adapter.getFileMapList().isEmpty()) {
					gridAdapters.remove(g);
					groupNames.remove(g);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			// Refreshes the group rows after removals; ids are positions, so rows are rebound by
			// position.
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child, the grid holding all of its files.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child object is the group's whole grid adapter, not a single file.
			return gridAdapters.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions and change when groups are removed, which matches hasStableIds
			// returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; only its title text is bound again.
			if (convertView == null) {
				convertView = inflater.inflate(groupLayoutRes, parent, false);
			}
			((TextView) convertView.findViewById(groupTitleId)).setText(groupNames.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			GridViewOfExpandableListView grid;
			// A recycled grid keeps its setup and only gets this group's adapter; a new one is set
			// up once, embedded, three columns, sharing the single item-click listener.
			if (convertView instanceof GridViewOfExpandableListView) {
				grid = (GridViewOfExpandableListView) convertView;
			} else {
				grid = new GridViewOfExpandableListView(context, null);
				grid.setEmbeded(true);
				grid.setNumColumns(3);
				grid.setOnItemClickListener(itemClickListener);
			}
			grid.setAdapter(gridAdapters.get(groupPosition));
			return grid;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
