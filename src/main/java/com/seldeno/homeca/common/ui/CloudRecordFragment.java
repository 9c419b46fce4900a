/*
 * Lists one camera's cloud video recordings as an expandable list with a single group, the loaded
 * day, whose children come from a CloudRecordManager's current map: "FILEMAPLIST" holds the
 * RemoteVideo entries and "GROUPNAME" the day. Day queries run as SearchRecordTask with a
 * SearchCur, SearchPre or SearchNext type. Each row has a play button and a download, stop or
 * delete button. Playing an entry without a path first fetches its URL with
 * GetRemoteFileDownLoadUrlTask. Downloads run as TianyiDownLoadTask, whose progress callbacks
 * redraw the list, and the adapter reads the manager's map on every call.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.DownLoadTask;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TianyiDownLoadTask;
import com.seldeno.homeca.common.tianyicloud.CloudRecordManager;
import com.seldeno.homeca.common.tianyicloud.CloudRecordManager.GetRemoteFileDownLoadUrlTask;
import com.seldeno.homeca.common.tianyicloud.CloudRecordManager.SearchRecordTask;
import com.seldeno.homeca.common.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudRecordFragment extends BaseFragment {

	private CameraInfo cameraInfo;
	private CloudRecordManager crm;
	private GroupAdapter adapter;
	private PullToRefreshExpandableListView mListView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
		crm = new CloudRecordManager(getBaseActivity(), cameraInfo, this);
		adapter = new GroupAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.remoterecord_expandlist, container,
				false);
		mListView = (PullToRefreshExpandableListView) v
				.findViewById(R.id.listview);
		// Group clicks are consumed, so tapping the day header never collapses it; onPostExecute
		// expands every group after a successful search.
		mListView.getRefreshableView().setOnGroupClickListener(
				new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		mListView.getRefreshableView().setAdapter(adapter);
		mListView.setMode(Mode.PULL_FROM_END);
		mListView
				.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("crm", crm);
						params.put("type", VodSearchType.SearchCur);
						runTask(SearchRecordTask.class, params);
					}
				});
		// Child clicks are consumed with no action, so rows respond only to their two buttons.
		mListView.getRefreshableView().setOnChildClickListener(
				new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						return true;
					}
				});
		return v;
	}

	private void playVideo(RemoteVideo rv) {
		if (!TextUtils.isEmpty(rv.getPath())) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(rv.isPerfect() ? rv.getLocalPath() : rv
					.getPath());
			it.setDataAndType(uri, "video/*");
			try {
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.errplayvideo,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static class GroupAdapter extends BaseExpandableListAdapter {

		private CloudRecordFragment crf;
		private LayoutInflater inflater;

		private DisplayImageOptions options;

		public GroupAdapter(CloudRecordFragment crf) {
			this.crf = crf;
			inflater = LayoutInflater.from(crf.getActivity());
			// Same image options as the snapshot grid: reset before load, memory and disc cache,
			// exact scaling, RGB_565 and a 300 ms fade-in.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// groupPosition is ignored because there is only one group.
			return (((List<RemoteVideo>) crf.crm.getCurMap().get("FILEMAPLIST"))
					.get(childPosition));
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder mVH = null;
			final RemoteVideo rv = ((List<RemoteVideo>) crf.crm.getCurMap().get(
					"FILEMAPLIST")).get(childPosition);
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.cloudrecord_item, parent, false);
				mVH = new ViewHolder();
				mVH.title = (TextView) view.findViewById(R.id.title);
				mVH.subTitle = (TextView) view.findViewById(R.id.subTitle);
				mVH.snap = (ImageView) view.findViewById(R.id.snap);
				mVH.prog = (ProgressBar) view.findViewById(R.id.progressBar1);
				mVH.dele = (TextView) view.findViewById(R.id.itemdelegate);
				mVH.fun = (TextView) view.findViewById(R.id.btfun);
				view.setTag(mVH);
			} else {
				view = convertView;
				mVH = (ViewHolder) view.getTag();
			}
			// Text, snapshot and both click listeners are rebound only when the holder's entry
			// differs by reference. The listeners capture rv, so they must be replaced whenever
			// the row shows another entry.
			if (mVH.rv == null || mVH.rv != rv) {
				mVH.rv = rv;
				mVH.title.setText(rv.getTime());
				mVH.subTitle.setText(StringUtil.formatSize(rv.getSize()));
				ImageLoader.getInstance().displayImage(rv.getSnap(), mVH.snap,
						options, null);
				mVH.dele.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Without a path, the URL is fetched first; onPostExecute then plays the
						// entry returned under "INFO".
						if (TextUtils.isEmpty(rv.getPath())) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("crm", crf.crm);
							params.put("rv", rv);
							crf.runTask(GetRemoteFileDownLoadUrlTask.class,
									params);
						} else {
							crf.playVideo(rv);
						}
					}
				});
				mVH.fun.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The task is reached only through the entry's WeakReference, so once it
						// has been collected this tap does nothing.
						if (rv.isDownloading()) {
							DownLoadTask dt = (DownLoadTask) rv.getTask().get();
							if (dt != null) {
								dt.cancel(true);
							}
						} else {
							// Deleting the local copy sets the current and local sizes to 0 before
							// redrawing. If the delete fails, nothing changes.
							if (rv.isPerfect()) {
								File file = new File(rv.getLocalPath());
								if (file.delete()) {
									rv.setCurSize(0);
									rv.setLocalSize(0);
									crf.adapter.notifyDataSetChanged();
								}
							} else {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("rv", rv);
								// The fragment is the callback target, and the returned task is
								// stored on the entry so the stop branch above can cancel it.
								DownLoadTask dt = (DownLoadTask) crf.runTask(
										crf, TianyiDownLoadTask.class, params,
										false);
								rv.setTask(new WeakReference<>(dt));
							}
						}
					}
				});
			}
			// This runs on every getView, not only on rebinding, so download progress redraws the
			// bar and button text without reloading the snapshot. Multiplying by 100 before
			// dividing gives the percentage: 300 of 1200 gives 25.
			if (rv.isDownloading()) {
				mVH.prog.setVisibility(View.VISIBLE);
				int pro = (int) (rv.getCurSize() * 100 / rv.getSize());
				mVH.prog.setProgress(pro);
				mVH.fun.setText(R.string.stopDownload);
			} else if (rv.isPerfect()) {
				mVH.prog.setVisibility(View.GONE);
				mVH.fun.setText(R.string.delete);

			} else {
				mVH.prog.setVisibility(View.GONE);
				mVH.fun.setText(R.string.download);
			}
			return view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 until a search has filled the map.
			return crf.crm.getCurMap() == null ? 0
					: (((List<RemoteVideo>) crf.crm.getCurMap().get(
							"FILEMAPLIST")).size());
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The single group object is the manager's whole current map.
			return crf.crm.getCurMap();
		}

		@Override
		public int getGroupCount() {
			// Always one group, the day currently loaded.
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.photo_expandlist_groupitem,
						parent, false);
			} else {
				view = convertView;
			}
			// Characters 0 to 3, 4 to 5 and 6 onward are joined with hyphens. When the map or
			// group name is missing, the title keeps whatever the layout or the recycled view
			// already showed.
			TextView title = (TextView) view.findViewById(R.id.title);
			Object dateStro = crf.crm.getCurMap() == null ? null
					: crf.crm.getCurMap().get("GROUPNAME");
			if (dateStro != null) {
				// group name is a yyyyMMdd date
				String dateStr = (String) crf.crm.getCurMap().get("GROUPNAME");
				title.setText(String.format("%s-%s-%s", dateStr.substring(0, 4),
						dateStr.substring(4, 6), dateStr.substring(6)));
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, as getGroupId and getChildId return.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Row views plus the entry last bound, which getChildView compares to skip rebinding.
		 */
		private class ViewHolder {
			RemoteVideo rv;
			TextView title;
			TextView subTitle;
			TextView dele, fun;
			ImageView snap;
			ProgressBar prog;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// Record searches show their own progress message; other tasks fall back to the base
		// feedback.
		if (task instanceof SearchRecordTask) {
			getFeedBack().start(getString(R.string.querVodListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle result) {

		super.onCancelled(task, result);
		// A cancelled search still ends the spinner, and a cancelled download redraws the list so
		// its row reflects the entry's current state.
		if (task instanceof SearchRecordTask) {
			mListView.onRefreshComplete();
		} else if (task instanceof DownLoadTask) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		if (task instanceof SearchRecordTask) {
			mListView.onRefreshComplete();
		} else if (task instanceof DownLoadTask) {
			adapter.notifyDataSetChanged();
		}
		TaskResult taskResult = (TaskResult) result
				.getSerializable("RESULT");
		// Only an OK result acts. A search redraws the list and expands every group, since header
		// taps are consumed. A URL lookup plays the entry returned under "INFO".
		switch (taskResult) {
		case OK: {
			if (task instanceof SearchRecordTask) {
				adapter.notifyDataSetChanged();
				int groupCount = adapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					mListView.getRefreshableView().expandGroup(i);
				}
			} else if (task instanceof GetRemoteFileDownLoadUrlTask) {
				RemoteVideo rv = (RemoteVideo) result.getSerializable("INFO");
				playVideo(rv);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		// Each download progress report redraws the list, which recomputes the bar percentage in
		// getChildView.
		if (task instanceof DownLoadTask) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void runOnceImpl() {
		// Loads the current day with SearchCur after the base implementation, using the same
		// params as pull-to-refresh.
		super.runOnceImpl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("crm", crm);
		params.put("type", VodSearchType.SearchCur);
		runTask(SearchRecordTask.class, params);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(getString(R.string.preDay)).setIcon(R.drawable.navigation_previous_item)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(getString(R.string.nextDay)).setIcon(R.drawable.navigation_next_item)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The open-cloud entry is offered only when the camera has a positive free count.
		if (cameraInfo.getFreeCount() > 0) {
			menu.add(R.string.open_cloud).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isDo = true;
		// Items are told apart by title against the same string resources used in
		// onCreateOptionsMenu; anything unmatched goes to the base class.
		if (item.getTitle().equals(getResources().getString(R.string.preDay))) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("crm", crm);
			params.put("type", VodSearchType.SearchPre);
			runTask(SearchRecordTask.class, params);
		} else if (item.getTitle()
				.equals(getResources().getString(R.string.nextDay))) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("crm", crm);
			params.put("type", VodSearchType.SearchNext);
			runTask(SearchRecordTask.class, params);
		} else if(item.getTitle().equals(getString(R.string.open_cloud))){
			NewOpenCloudActivity_.intent(this).cameraInfo(cameraInfo)
			.startForResult(1);
		} else {
			isDo = super.onOptionsItemSelected(item);
		}
		return isDo;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, is passed to the host activity's caller and
		// closes the host.
		if (resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
