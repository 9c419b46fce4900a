/*
 * Lists a camera's recorded video files in a pull-to-refresh expandable list and opens
 * RemoteRecordPlayActivity when a file is tapped. A MediaFetchWrap built in onCreate holds the
 * current search result as a map, and this fragment is passed to it. The adapter reads the
 * "FILEMAPLIST" and "GROUPNAME" entries of that map each time it draws, so it holds no copy of its
 * own. Searches start from runOnceImpl, from a pull at the list end and from the previous-day and
 * next-day menu items. When a VodSearchTask ends OK, the list is redrawn and its group is
 * expanded.
 */
package com.seldeno.homeca.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.VodSearchType;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.StringUtil;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.common.wlan.VodSearchTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeviceRecordFragment extends BaseFragment {

	/**
	 * Extra key under which the tapped file's map is handed to the player screen.
	 */
	public static final String FILEMAP = "FILEMAP";
	private MediaFetchWrap mMediaFetchWrap;
	private GroupAdapter adapter;
	private CameraInfo cameraInfo;
	private PullToRefreshExpandableListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments that hold the camera under "CAMERAION", the
		// same key used when the camera is passed on to the player.
		cameraInfo = (CameraInfo)getArguments().getSerializable("CAMERAION");
		mMediaFetchWrap = new MediaFetchWrap(getBaseActivity(), cameraInfo, this, null);
		adapter = new GroupAdapter(getBaseActivity(), mMediaFetchWrap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.remoterecord_expandlist, container, false);
		
		mListView = (PullToRefreshExpandableListView) v.findViewById(R.id.listview);
		// Returning true consumes taps on the group header, so the single group cannot be
		// collapsed by the user.
		mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mListView.getRefreshableView().setAdapter(adapter);
		// Only a pull from the end of the list triggers a refresh, and the refresh repeats the
		// current-day search.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchCur);
			}
		});
		mListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only childPosition matters because the adapter has exactly one group. The map is
				// put in the intent as a Serializable, so the stored map must implement it.
				List<Map<String, Object>> fileMapList = ((List<Map<String, Object>>)mMediaFetchWrap.getCurMap().get("FILEMAPLIST"));
				Map<String, Object>  map = fileMapList.get(childPosition);
				
				Intent it = new Intent(getBaseActivity(), RemoteRecordPlayActivity.class);
				it.putExtra(FILEMAP, (Serializable)map);
				it.putExtra("CAMERAION", DeviceRecordFragment.this.cameraInfo);
				startActivity(it);
				return true;
			}
		});
		return v;
	}
	
	@Override
	public void onPreExecute(BaseTask task) {
		// A vod search shows its own progress message, and other tasks keep the base behaviour.
		if(task instanceof VodSearchTask) {
			getFeedBack().start(getString(R.string.querVodListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle result) {
		super.onCancelled(task, result);
		// The pull-to-refresh indicator is ended on cancel as well as on completion, so the list
		// can be pulled again.
		mListView.onRefreshComplete();
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		mListView.onRefreshComplete();
		// The result bundle must carry a TaskResult under "RESULT".
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if(task instanceof VodSearchTask) {
				// Groups are expanded again after every successful search because their headers
				// ignore taps. With getGroupCount fixed at 1, the loop runs once.
				adapter.notifyDataSetChanged();
				int count = adapter.getGroupCount();
				for (int i = 0; i < count; i++) {
					mListView.getRefreshableView().expandGroup(i);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		mMediaFetchWrap.release();
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by title text because onCreateOptionsMenu adds them without ids.
		if(item.getTitle().equals(getResources().getString(R.string.preDay))) {
			mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchPre);
		} else if(item.getTitle().equals(getResources().getString(R.string.nextDay))) {
			mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchNext);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Both day buttons are kept in the action bar and not in the overflow menu.
		menu.add(getString(R.string.preDay)).setIcon(R.drawable.navigation_previous_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(getString(R.string.nextDay)).setIcon(R.drawable.navigation_next_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	protected void runOnceImpl() {
		// Starts the first search for the current day after the base class's own work.
		super.runOnceImpl();
		mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchCur);
	}
	
	/** 按天分组 */
	public static class GroupAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private MediaFetchWrap mMediaFetchWrap;

		public GroupAdapter(Context context, MediaFetchWrap mMediaFetchWrap) {
			this.inflater = LayoutInflater.from(context);
			this.mMediaFetchWrap = mMediaFetchWrap;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Like the other child methods, this ignores groupPosition because there is only one
			// group.
			return ((List<Map<String, Object>>)mMediaFetchWrap.getCurMap().get("FILEMAPLIST")).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			// Views are recycled without a holder, so every call repeats both findViewById
			// lookups.
			if(convertView == null) {
				view = inflater.inflate(R.layout.remoterecord_item, parent, false);
			} else {
				view = convertView;
			}
			
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView subTitle = (TextView) view.findViewById(R.id.subtitle);
			
			List<Map<String, Object>> fileMapList = ((List<Map<String, Object>>)mMediaFetchWrap.getCurMap().get("FILEMAPLIST"));
			Map<String, Object>  map = fileMapList.get(childPosition);
			title.setText((String)map.get("TIME"));
			// Each file map must store TIME as a String and SIZE as an Integer, or these casts
			// throw.
			subTitle.setText(StringUtil.formatSize( (Integer)map.get("SIZE")));
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Object fileListO = mMediaFetchWrap.getCurMap().get("FILEMAPLIST");
			// A result map without a file list gives an empty group instead of failing.
			return fileListO != null ? ((List<Object>)fileListO).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mMediaFetchWrap.getCurMap();
		}

		@Override
		public int getGroupCount() {
			// Exactly one group, which holds the whole current search result.
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			if(convertView == null) {
				view = inflater.inflate(R.layout.photo_expandlist_groupitem, parent, false);
			} else {
				view = convertView;
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			Object dateStro = mMediaFetchWrap.getCurMap().get("GROUPNAME");
			// GROUPNAME is split as a yyyyMMdd string into the first four characters, the next two
			// and the rest, joined with dashes. A value shorter than six characters makes
			// substring throw.
			if(dateStro != null) {
				String dateStr = (String)mMediaFetchWrap.getCurMap().get("GROUPNAME");
				title.setText(String.format("%s-%s-%s", dateStr.substring(0, 4), dateStr.substring(4, 6), dateStr.substring(6)));
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they stay stable only while the file list is unchanged between
			// draws.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the child click listener to receive taps.
			return true;
		}

	}
}
