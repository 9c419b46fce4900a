/*
 * Shows one camera's cloud snapshots as a pull-to-refresh grid backed by a CloudImageManager,
 * whose current map holds the image list under "FILEMAPLIST" and the shown group's name under
 * "GROUPNAME". Every query goes through runTask with a SearchImageTask and a params map carrying
 * the manager and a VodSearchType: SearchCur from runOnceImpl and on a pull from the end,
 * SearchPre and SearchNext from the menu. The task callbacks end the refresh spinner, redraw the
 * grid and show the group name. The adapter reads the manager's map on every call and keeps no
 * copy, so notifyDataSetChanged is enough to show new results.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.DownLoadTask;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.tianyicloud.CloudImageManager;
import com.seldeno.homeca.common.tianyicloud.CloudImageManager.SearchImageTask;
import com.seldeno.homeca.common.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudImageGridFragment extends BaseFragment {

	/**
	 * Camera from the arguments under "CAMERAION". It is handed to the manager and forwarded to
	 * the pager and open-cloud screens, and its free count decides whether the open-cloud menu
	 * entry appears.
	 */
	private CameraInfo cameraInfo;
	/**
	 * The nested adapter reads this through its fragment reference, so it must be set before the
	 * grid asks for a count.
	 */
	private CloudImageManager crm;
	private GroupAdapter adapter;
	private PullToRefreshGridView listView;
	private TextView tv_date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
		crm = new CloudImageManager(getBaseActivity(), cameraInfo, this);
		// Built here, before onCreateView attaches it, because getCount dereferences crm.
		adapter = new GroupAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.remoteimage_gridview, container,
				false);
		tv_date = (TextView) v.findViewById(R.id.date);
		listView = (PullToRefreshGridView) v.findViewById(R.id.listview);
		listView.getRefreshableView().setAdapter(adapter);
		// Only a pull past the last cell starts a refresh, which reruns SearchCur with the same
		// params as runOnceImpl.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("crm", crm);
				params.put("type", VodSearchType.SearchCur);
				runTask(SearchImageTask.class, params);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								RemoteImagePagerActivity.class);
						intent.putExtra("CAMERAION", cameraInfo);
						// The pager gets the whole list plus the tapped index, so it can open on
						// that image and page through the rest.
						intent.putExtra(
								"MEDIAFILES",
								(Serializable) crm.getCurMap().get(
										"FILEMAPLIST"));
						intent.putExtra("MEDIAFILEPOSTION", position);
						startActivity(intent);
					}
				});
		return v;
	}

	private void openBigPic(RemoteVideo rv) {
		if (!TextUtils.isEmpty(rv.getPath())) {
			List<String> files = new ArrayList<String>();
			files.add(rv.getPath());
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
			intent.putExtra("MEDIAFILES", (Serializable) files);
			intent.putExtra("MEDIAFILEPOSTION", 0);
			intent.putExtra("POSITION", 1);
			startActivity(intent);
		}
	}

	public static class GroupAdapter extends BaseAdapter {

		private CloudImageGridFragment crf;
		private LayoutInflater inflater;

		private DisplayImageOptions options;

		public GroupAdapter(CloudImageGridFragment crf) {
			this.crf = crf;
			inflater = LayoutInflater.from(crf.getActivity());
			// Each cell is cleared before loading, cached in memory and on disc, scaled exactly to
			// the view, decoded as RGB_565 and faded in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@SuppressWarnings("unchecked")
		@Override
		public int getCount() {
			// Returns 0 while no search has filled the map or the list key is absent, so the grid
			// can be attached before the first result arrives.
			if (crf.crm.getCurMap() == null
					|| crf.crm.getCurMap().get("FILEMAPLIST") == null) {
				return 0;
			}
			return (((List<RemoteVideo>) crf.crm.getCurMap().get("FILEMAPLIST"))
					.size());
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getItem(int position) {
			return (((List<RemoteVideo>) crf.crm.getCurMap().get("FILEMAPLIST"))
					.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder mVH = null;
			final RemoteVideo rv = ((List<RemoteVideo>) crf.crm.getCurMap().get(
					"FILEMAPLIST")).get(position);
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.photo_list_item1, parent, false);
				mVH = new ViewHolder();
				mVH.snap = (ImageView) view.findViewById(R.id.image);
				view.setTag(mVH);
			} else {
				view = convertView;
				mVH = (ViewHolder) view.getTag();
			}
			// The load is skipped when the recycled holder already shows this same RemoteVideo
			// object, compared by reference, so notifyDataSetChanged does not restart every
			// fade-in.
			if (mVH.rv == null || mVH.rv != rv) {
				mVH.rv = rv;
				if (FileUtils.isFileExist(rv.getLocalPath())) {
					ImageLoader.getInstance().displayImage(
							"file:///" + rv.getLocalPath(), mVH.snap, options,
							null);
				} else {
					ImageLoader.getInstance().displayImage(rv.getSnap(),
							mVH.snap, options, null);
				}

			}
			return view;
		}

		/**
		 * Holds the cell's image view and the entry it was last bound to, which getView compares
		 * against to decide whether to reload.
		 */
		private class ViewHolder {
			RemoteVideo rv;
			ImageView snap;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// Image searches show their own progress message; other tasks use the base feedback.
		if (task instanceof SearchImageTask) {
			getFeedBack().start(getString(R.string.querImaListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle result) {

		super.onCancelled(task, result);
		// Cancelling a search still ends the spinner, so the grid does not stay in its refreshing
		// state.
		if (task instanceof SearchImageTask) {
			listView.onRefreshComplete();
		} else if (task instanceof DownLoadTask) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		if (task instanceof SearchImageTask) {
			listView.onRefreshComplete();
		} else if (task instanceof DownLoadTask) {
			adapter.notifyDataSetChanged();
		}
		// The outcome is read under "RESULT" after the base callback. Only an OK search redraws
		// the grid and copies the group name into the date label.
		TaskResult taskResult = (TaskResult) result
				.getSerializable("RESULT");
		switch (taskResult) {
		case OK: {
			if (task instanceof SearchImageTask) {
				adapter.notifyDataSetChanged();
				tv_date.setText((String) crm.getCurMap().get("GROUPNAME"));
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void runOnceImpl() {
		super.runOnceImpl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("crm", crm);
		params.put("type", VodSearchType.SearchCur);
		runTask(SearchImageTask.class, params);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(getString(R.string.preDay)).setIcon(R.drawable.navigation_previous_item)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(getString(R.string.nextDay)).setIcon(R.drawable.navigation_next_item)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (cameraInfo.getFreeCount() > 0) {
			menu.add(R.string.open_cloud).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isDo = true;
		// Items are matched by title text against the same string resources used in
		// onCreateOptionsMenu. Unmatched items go to the base class.
		if (item.getTitle().equals(getResources().getString(R.string.preDay))) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("crm", crm);
			params.put("type", VodSearchType.SearchPre);
			runTask(SearchImageTask.class, params);
		} else if (item.getTitle()
				.equals(getResources().getString(R.string.nextDay))) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("crm", crm);
			params.put("type", VodSearchType.SearchNext);
			runTask(SearchImageTask.class, params);
		} else if(item.getTitle().equals(getString(R.string.open_cloud))){
			// Started with request code 1, but onActivityResult checks only whether the result is
			// RESULT_OK.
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
		// A RESULT_OK is passed on to the host activity's caller, and the host is closed.
		if (resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
