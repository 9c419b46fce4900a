/*
 * Lists a camera's recordings for one chosen day as a single, always-expanded group, fetched
 * through a MediaFetchWrap with P2P turned on. Tapping a clip opens a player screen for it. The
 * wrapper holds the current date and result map, and moreVodFilesAsyn searches with it. This
 * fragment receives the task callbacks: it redraws and expands the list on success and ends the
 * pull-to-refresh animation on every finish. The adapter reads the wrapper's map directly, so it
 * only updates after notifyDataSetChanged.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.RemoteRecordPlayActivity_;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public final class RemoteRecordFragment extends BaseFragment {
	private RemoteRecordAdapter adapter;
	private MediaFetchWrap fetcher;
	private PullToRefreshExpandableListView listView;
	private CameraInfo cameraInfo;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");

		fetcher = new MediaFetchWrap(getBaseActivity(), cameraInfo, this,null);
		// P2P is set here, before loadData or any refresh can start a search.
		fetcher.setUseP2P(true);
		adapter = new RemoteRecordAdapter(getBaseActivity(), fetcher);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.remoterecord_expandlist, container, false);
		listView = (PullToRefreshExpandableListView) view.findViewById(R.id.listview);
		// Consuming group clicks keeps the one group from being collapsed.
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
				return true;
			}

		});
		listView.getRefreshableView().setAdapter(adapter);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Pulling past the end reruns the SearchCur search for the wrapper's current date.
				fetcher.moreVodFilesAsyn(VodSearchType.SearchCur);
			}
		});
		listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public final boolean onChildClick(ExpandableListView expandablelistview, View view, int groupPosition,
					int childPosition, long l) {
				// The tapped clip's map is passed whole to the player under "FILEMAP", so it must
				// be Serializable; the camera goes along under "CAMERAION".
				@SuppressWarnings("unchecked")
				Map<String, ?> map = (Map<String, ?>) ((List<?>) fetcher.getCurMap().get("FILEMAPLIST"))
						.get(childPosition);
				Intent intent = new Intent(getBaseActivity(), RemoteRecordPlayActivity_.class);
				intent.putExtra("FILEMAP", (Serializable) map);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivity(intent);
				return true;
			}
		});

		return view;
	}

	@Override
	public final void onPreExecute(BaseTask task) {
		// Only the file search shows the progress text; other tasks use the base behavior.
		if (task instanceof MoreVodFilesTask) {
			getBaseActivity().showProgress(getString(R.string.querVodListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public final void onCancelled(BaseTask task, Bundle data) {
		super.onCancelled(task, data);
		// Every cancel ends the refresh animation, whatever the task.
		listView.onRefreshComplete();
	}

	@Override
	public final void onPostExecute(BaseTask task, Bundle data) {
		super.onPostExecute(task, data);
		listView.onRefreshComplete();
		TaskResult result = (TaskResult) data.getSerializable("RESULT");
		// Only an OK search result redraws the list and expands its single group again; other
		// results leave the list unchanged.
		switch (result) {
		default:
			break;
		case OK:
			if (task instanceof MoreVodFilesTask) {
				adapter.notifyDataSetChanged();
				int i = adapter.getGroupCount();
				for (int j = 0; j < i; j++) {
					listView.getRefreshableView().expandGroup(j);
				}
			}
			break;
		}
	}

	@Override
	public final void onPause() {
		// The wrapper is released before the base pause, and the same wrapper object serves any
		// search started later.
		fetcher.release();
		super.onPause();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The single item is recognized by its title because it was added without an ID.
		if (item.getTitle().equals(getString(R.string.chooseDate))) {
			final Calendar calendar = Calendar.getInstance();
			// The picker starts on the wrapper's date; Calendar and DatePicker months are both
			// zero-based.
			calendar.setTime(fetcher.getCurDate());
			DatePickerDialog dialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK,
					new DatePickerDialog.OnDateSetListener() {
						public final void onDateSet(DatePicker datepicker, int i, int j, int k) {

							calendar.set(Calendar.YEAR, i);
							calendar.set(Calendar.MONTH, j);
							calendar.set(Calendar.DAY_OF_MONTH, k);

							// The chosen day is stored on the wrapper before searching, so both
							// the search and the next picker use it.
							fetcher.setCurDate(calendar.getTime());
							fetcher.moreVodFilesAsyn(VodSearchType.SearchCur);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		MenuItem item = menu.add(getString(R.string.chooseDate));
		item.setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		fetcher.moreVodFilesAsyn(VodSearchType.SearchCur);
	}

	/**
	 * Presents the wrapper's current map as one group whose children are the file maps in
	 * "FILEMAPLIST".
	 */
	public static final class RemoteRecordAdapter extends BaseExpandableListAdapter {

		public final Object getChild(int groupPosition, int childPosition) {
			List<?> list = (List<?>) fetcher.getCurMap().get("FILEMAPLIST");
			return list.get(childPosition);
		}

		public final long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.remoterecord_item, parent, false);
			}
			// There is no view holder here, so the views are looked up on every bind.
			TextView timeTextView = (TextView) convertView.findViewById(androidx.media.R.id.title);
			TextView sizeTextView = (TextView) convertView.findViewById(R.id.subtitle);
			@SuppressWarnings("unchecked")
			Map<String, ?> map = (Map<String, ?>) (((List<?>) fetcher.getCurMap().get("FILEMAPLIST")))
					.get(childPosition);
			// Each file map needs a String under "TIME" and an Integer under "SIZE"; the size is
			// formatted by StringUtil.formatSize.
			timeTextView.setText((String) map.get("TIME"));
			int i = ((Integer) map.get("SIZE")).intValue();
			sizeTextView.setText(StringUtil.formatSize(i));
			return convertView;
		}

		public final int getChildrenCount(int groupPosition) {
			// Returns 0 when the list key is absent; the map itself is assumed to be non-null.
			Object o = fetcher.getCurMap().get("FILEMAPLIST");
			if (o != null) {
				List<?> list = (List<?>) o;
				return list.size();
			} else {
				return 0;
			}

		}

		public final long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public final Object getGroup(int i) {
			return fetcher.getCurMap();
		}

		public final int getGroupCount() {
			return 1;
		}

		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_expandlist_groupitem, parent, false);
			}
			TextView txtTextView = (TextView) convertView.findViewById(androidx.media.R.id.title);
			// GROUPNAME is cut into the first four characters, the next two and the rest, so
			// YYYYMMDD shows as YYYY-MM-DD.
			if (fetcher.getCurMap().get("GROUPNAME") != null) {
				String string = (String) fetcher.getCurMap().get("GROUPNAME");
				txtTextView.setText(String.format("%s-%s-%s", string.substring(0, 4), string.substring(4, 6),
						string.substring(6)));
			}
			return convertView;
		}

		public final boolean hasStableIds() {
			return true;
		}

		public final boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private LayoutInflater inflater;

		/**
		 * The wrapper is shared with the fragment, so searches there change what this adapter
		 * returns.
		 */
		public RemoteRecordAdapter(Context context, MediaFetchWrap f) {
			inflater = LayoutInflater.from(context);
			fetcher = f;
		}

		private MediaFetchWrap fetcher;
	}
}
