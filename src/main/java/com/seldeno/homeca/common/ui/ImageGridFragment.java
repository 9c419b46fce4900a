/*
 * Shows one camera's photos from the shared photo folder as an expandable list of image grids
 * ordered by key. onCreate reads the camera from the arguments, and onCreateView inflates the
 * layout and keeps the list view. onResume compares the folder's file count with fileCount and,
 * when they differ, builds the file map and a new adapter and sets it on that list, so
 * onCreateView must run first. Tapping an image opens ImagePagerActivity on that group's files,
 * and the delete menu item starts multi-select on the adapter, whose callback deletes the chosen
 * files.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridFragment extends BaseFragment {

	private CameraInfo cameraInfo;
	private PhotoExpandableListView listView;
	private Map<String, List<String>> photoFiles;
	private PhotoExpandableListView.GroupAdapter adapter;
	private int curPosion = 0;
	private int fileCount = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must carry the camera under "CAMERAION". Without arguments this throws
		// NullPointerException, and a null camera fails later in onResume.
		cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
	}

	@Override
	public void onResume() {
		super.onResume();

		String path = FileUtils.PHOTOPATH;
		File file = new File(path);
		// Counts every file in the photo folder, not only this camera's. listFiles returns null
		// when the folder is missing or unreadable, and that counts as zero.
		File[] files = file.listFiles();
		int curCount = files == null ? 0 : files.length;
		if (fileCount != curCount) {
			photoFiles = FileUtils.getPhotoFilesSortDate(path,
					cameraInfo.getCamerain());
			// The TreeMap sorts groups by key in String order. A new adapter is then built around
			// this map and replaces the previous one in the adapter field.
			photoFiles = new TreeMap<String, List<String>>(photoFiles);
			adapter = new PhotoExpandableListView.GroupAdapter(getBaseActivity(), photoFiles,
					R.layout.photo_expandlist_groupitem, R.id.title,
					R.layout.photo_list_item1, R.id.image,
					new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The tapped grid belongs to one group, so getFileList gives that
							// group's files and position indexes into them.
							GridViewOfExpandableListView.GridAdapter gridAdapater = (GridViewOfExpandableListView.GridAdapter) parent
									.getAdapter();
							Intent intent = new Intent(getActivity(),
									ImagePagerActivity.class);
							intent.putExtra("MEDIAFILES",
									(Serializable) gridAdapater.getFileList());
							intent.putExtra("MEDIAFILEPOSTION", position);
							intent.putExtra("POSITION", 0);
							startActivity(intent);
						}
					}, null);
			adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {
				@Override
				public void selectActionRes() {
					adapter.iterateAndRemoveItem();
				}

				@Override
				public boolean removeItem(String fileName, Boolean isdelete) {
					boolean isok = false;
					if (isdelete) {
						isok = FileUtils.deleteFile(fileName);
					}
					return isok;
				}
			});

			listView.setAdapter(adapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photo_expandlist, container,
				false);
		// init view
		listView = (PhotoExpandableListView) rootView.findViewById(R.id.listview);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isok = false;
		// Matched by title text, the same string resource that onCreateOptionsMenu uses to add the
		// item. adapter stays null until onResume has built it.
		if (item.getTitle().equals(getResources().getString(R.string.delete))) {
			adapter.startSelectActionMode(getBaseActivity(),
					GridViewOfExpandableListView.SelectMode.MULTIPLE);
			isok = true;
		} else {
			isok = super.onOptionsItemSelected(item);
		}
		return isok;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)

	{
		menu.add(getResources().getString(R.string.delete))
				.setIcon(R.drawable.delete)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
}
