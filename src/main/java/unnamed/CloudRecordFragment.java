/*
 * Shows a camera's cloud recordings for one chosen day as a single expandable group, and lets the
 * user pick the day, play a clip, or download, cancel and delete a local copy. A
 * RemoteVideoBrowser holds the current date and result map. Search, URL and download tasks start
 * through runTask and report back through onPreExecute, onProgressUpdate, onPostExecute and
 * onCancelled, which refresh the adapter. The adapter reads the browser's current map directly, so
 * the screen only changes after notifyDataSetChanged. onCreate must run before onCreateView,
 * because the view wires up the adapter and browser that onCreate builds.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.NewOpenCloudActivity_;
import com.seldeno.homeca.common.ui.PlayActivity_;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudRecordFragment extends BaseFragment {
	private PullToRefreshExpandableListView listView;
	private CloudRecordAdapter adapter;
	private RemoteVideoBrowser fetcher;
	private CameraInfo cameraInfo;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The camera comes from the fragment arguments under "CAMERAION" and is shared with the
		// browser, the menu and the open-cloud screen.
		cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
		fetcher = new RemoteVideoBrowser(getBaseActivity(), cameraInfo, this, 3);
		adapter = new CloudRecordAdapter(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.remoterecord_expandlist, container, false);
		listView = (PullToRefreshExpandableListView) view.findViewById(R.id.listview);
		// Returning true consumes group clicks, so tapping the single day group can't collapse it.
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
				return true;
			}

		});
		listView.getRefreshableView().setAdapter(adapter);

		// Refresh fires only when the user pulls past the end of the list, and it reruns the
		// SearchCur search with the same browser.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// The browser goes in under "crm" and the search type under "type", the same pair
				// that loadData and the date picker send.
				Map<String, Object> d = new HashMap<String, Object>();
				d.put("crm", fetcher);
				d.put("type", VodSearchType.SearchCur);
				runTask(RemoteVideoBrowser.SearchRecordTask.class, d);
			}
		});
		// Child clicks are consumed without any action; playback and downloads go through each
		// row's own buttons.
		listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public final boolean onChildClick(ExpandableListView expandablelistview, View view, int groupPosition,
					int childPosition, long l) {

				return true;
			}
		});

		return view;
	}

	/**
	 * Does nothing while the clip has no remote path; a clip with isPerfect set plays from its
	 * local file, any other from its remote path.
	 */
	private void playVideo(RemoteVideo video) {
		if(TextUtils.isEmpty(video.getPath())) return;
		PlayActivity_.intent(getActivity())
				.extra("videoPath", video.isPerfect() ? video.getLocalPath() : video.getPath()).start();
	}

	@Override
	public final void onPreExecute(BaseTask task) {
		// Only the record search shows a progress message; other tasks fall back to the base
		// behavior.
		if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
			getBaseActivity().showProgress(getString(R.string.querVodListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public final void onCancelled(BaseTask task, Bundle data) {
		super.onCancelled(task, data);
		// A cancelled search still has to end the pull-to-refresh animation, and a cancelled
		// download redraws the rows so they reflect the stop.
		if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
			listView.onRefreshComplete();
		} else if (task instanceof EmptyTask) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onPostExecute(BaseTask task, Bundle data) {
		super.onPostExecute(task, data);
		// flag marks a finished record search, because the OK branch below treats search results
		// and URL results differently.
		boolean flag = false;
		if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
			flag = true;
			listView.onRefreshComplete();
		} else if (task instanceof EmptyTask) {
			adapter.notifyDataSetChanged();
		}
		// Only TaskResult.OK is handled; any other result leaves the list as it was once the
		// refresh ended.
		TaskResult result = (TaskResult) data.getSerializable("RESULT");
		switch (result) {
		default:
			break;
		case OK:
			if (flag) {
				adapter.notifyDataSetChanged();
				// getGroupCount is always 1, so this expands the one day group after each
				// successful search; since group clicks are consumed, this is the only way it
				// opens.
				int i = adapter.getGroupCount();
				for (int j = 0; j < i; j++) {
					listView.getRefreshableView().expandGroup(j);
				}
			} else if (task instanceof RemoteVideoBrowser.DownloadUrlTask) {
				// A successful URL lookup returns the clip under "INFO" and passes it to
				// playVideo, which still skips it if its path is empty.
				RemoteVideo video = (RemoteVideo) data.getSerializable("INFO");
				playVideo(video);
			}
			break;
		}

	}

	@Override
	public final void onProgressUpdate(BaseTask task, Bundle data) {
		super.onProgressUpdate(task, data);
		// Download progress arrives through this callback, and redrawing lets getChildView
		// recompute each row's progress bar.
		if (task instanceof EmptyTask) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		Map<String, Object> d = new HashMap<String, Object>();
		d.put("crm", fetcher);
		d.put("type", VodSearchType.SearchCur);
		runTask(RemoteVideoBrowser.SearchRecordTask.class, d);
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
		MenuItem item = menu.add(getString(R.string.chooseDate));
		item.setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// The open-cloud entry is added only when the camera reports a free count above zero.
		if(cameraInfo.getFreeCount() > 0)
			menu.add(R.string.open_cloud);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// Items are matched by their title text because both were added without item IDs.
		if (item.getTitle().equals(getString(R.string.chooseDate))) {
			final Calendar calendar = Calendar.getInstance();
			// The picker opens on the browser's current date. Calendar months are zero-based, the
			// same as the month that DatePickerDialog passes back in j.
			calendar.setTime(fetcher.getCurDate());
			DatePickerDialog dialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK,
					new DatePickerDialog.OnDateSetListener() {
						public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
							calendar.set(Calendar.YEAR, i);
							calendar.set(Calendar.MONTH, j);
							calendar.set(Calendar.DAY_OF_MONTH, k);

							// The picked day is stored on the browser before the search, so that
							// search and the next picker both use it.
							fetcher.setCurDate(calendar.getTime());

							Map<String, Object> d = new HashMap<String, Object>();
							d.put("crm", fetcher);
							d.put("type", VodSearchType.SearchCur);
							runTask(RemoteVideoBrowser.SearchRecordTask.class, d);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		} else if (item.getTitle().equals(getString(R.string.open_cloud))) {
			// Request code 1 starts the open-cloud screen; its OK result is handled in
			// onActivityResult.
			NewOpenCloudActivity_.intent(this).cameraInfo(cameraInfo).startForResult(1);
		} else
			return super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whatever its request code, closes the host activity and passes RESULT_OK
		// to its caller.
		if(resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * Presents the browser's current result map as one group whose children are the RemoteVideo
	 * entries in its "FILEMAPLIST" list. It keeps the fragment so it can reach the browser and
	 * start tasks.
	 */
	public static final class CloudRecordAdapter extends BaseExpandableListAdapter {

		public final Object getChild(int groupPosition, int childPosition) {
			// Assumes the current map exists and holds the list. The group position is ignored
			// because there is only one group.
			List<?> list = (List<?>) fragment.fetcher.getCurMap().get("FILEMAPLIST");
			return list.get(childPosition);
		}

		public final long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final RemoteVideo video = (RemoteVideo) getChild(groupPosition, childPosition);
			ViewHolder holder;
			// Rows are recycled: a new row caches its views in a ViewHolder tag, and a reused row
			// takes them back from that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cloudrecord_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(androidx.media.R.id.title);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.subTitle);
				holder.snapView = (ImageView) convertView.findViewById(R.id.snap);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.delegateButton = (TextView) convertView.findViewById(R.id.itemdelegate);
				holder.actionButton = (TextView) convertView.findViewById(R.id.btfun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Text, snapshot and listeners are rebound only when the row now shows a different
			// RemoteVideo object. The check compares identity, so an equal but new object still
			// rebinds.
			if (holder.video == null || holder.video != video) {
				holder.video = video;
				holder.titleView.setText(video.getTime());
				holder.subtitleView.setText(StringUtil.formatSize(video.getSize()));
				
				ImageLoader.getInstance().displayImage(video.getSnap(), holder.snapView, imageOptions, null);

				holder.delegateButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View popView) {
						// With no remote path yet, a DownloadUrlTask fetches one and onPostExecute
						// plays the clip when it succeeds; otherwise the clip plays at once.
						if (TextUtils.isEmpty(video.getPath())) {
							Map<String, Object> d = new HashMap<String, Object>();
							d.put("crm", fragment.fetcher);
							d.put("rv", video);
							fragment.runTask(RemoteVideoBrowser.DownloadUrlTask.class, d);
						} else {
							fragment.playVideo(video);
						}
					}
				});
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The button's meaning follows the clip's state: it cancels while
						// downloading, deletes once isPerfect is set, and otherwise starts a
						// download.
						if (video.isDownloading()) {
							// The task is only weakly held, so it may already be gone; in that
							// case nothing is cancelled.
							EmptyTask task = video.getTask().get();
							if (task != null) {
								task.cancel(true);
							}
						} else {
							if (video.isPerfect()) {
								File file = new File(video.getLocalPath());
								// The sizes are zeroed only when the file was actually deleted, so
								// a failed delete leaves them unchanged.
								if (file.delete()) {
									video.setCurSize(0);
									video.setLocalSize(0);
									fragment.adapter.notifyDataSetChanged();
								}
							} else {
								Map<String, Object> d = new HashMap<String, Object>();
								d.put("rv", video);
								// The task is stored on the clip through a WeakReference, so the
								// cancel branch above can reach it later without the clip keeping
								// it alive.
								EmptyTask task = (EmptyTask) fragment.runTask(fragment,
										RemoteVideoDownloadTask.class, d, false);
								video.setTask(new WeakReference<>(task));
							}
						}
					}
				});
			}

			// This part runs on every redraw, so the bar and button text follow the clip's latest
			// state. The percentage multiplies by 100 before dividing so integer division doesn't
			// fall to 0: 512 of 2048 gives 25.
			if (video.isDownloading()) {
				holder.progressBar.setVisibility(View.VISIBLE);
				int p = (int) (100 * video.getCurSize() / video.getSize());
				holder.progressBar.setProgress(p);
				holder.actionButton.setText(R.string.stopDownload);
			} else if (video.isPerfect()) {
				holder.progressBar.setVisibility(View.GONE);
				holder.actionButton.setText(R.string.delete);
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.actionButton.setText(R.string.download);
			}
			return convertView;
		}

		public final int getChildrenCount(int groupPosition) {
			// A null current map gives no children; getChild has no such check.
			if(fragment.fetcher.getCurMap() == null) return 0;
			List<?> list = (List<?>) fragment.fetcher.getCurMap().get("FILEMAPLIST");
			return list.size();
		}

		public final long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public final Object getGroup(int i) {
			return fragment.fetcher.getCurMap();
		}

		public final int getGroupCount() {
			return 1;
		}

		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_expandlist_groupitem, parent, false);
			}
			TextView txtTextView = (TextView) convertView.findViewById(androidx.media.R.id.title);
			// GROUPNAME is split into the first four characters, the next two and the rest, joined
			// with dashes, so YYYYMMDD shows as YYYY-MM-DD. The value needs at least six
			// characters.
			if (fragment.fetcher.getCurMap().get("GROUPNAME") != null) {
				String string = (String) fragment.fetcher.getCurMap().get("GROUPNAME");
				txtTextView.setText(String.format("%s-%s-%s", string.substring(0, 4), string.substring(4, 6),
						string.substring(6)));
			}
			return convertView;
		}

		/**
		 * The IDs are plain positions, and they are reported as stable.
		 */
		public final boolean hasStableIds() {
			return true;
		}

		public final boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public CloudRecordAdapter(CloudRecordFragment f) {
			fragment = f;
			inflater = LayoutInflater.from(fragment.getActivity());
			// Snapshots are reset before loading so recycled rows don't show an old image. They
			// are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
			// pixel instead of four.
			imageOptions = new DisplayOptions.DisplayOptionsBuilder()
					.resetViewBeforeLoading()
					.cacheInMemory()  
					.cacheOnDisc()  
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new ImageDisplayer(300))
					.build();
		}

		private CloudRecordFragment fragment;

		final class ViewHolder {
			TextView titleView;
			TextView subtitleView;
			ImageView snapView;
			ProgressBar progressBar;
			RemoteVideo video;
			TextView delegateButton;
			TextView actionButton;
		}

		private DisplayOptions imageOptions;
		private LayoutInflater inflater;
	}
}
