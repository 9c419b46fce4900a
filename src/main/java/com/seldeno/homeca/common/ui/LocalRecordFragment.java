/*
 * Lists one camera's recorded videos from the video folder as an expandable list of thumbnail
 * grids. The file map and adapter are built once in onCreate, and onCreateView attaches the
 * adapter to the list. Tapping a video hands it to an external player. In delete mode, each
 * removal deletes the video and its matching .jpg thumbnail.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.util.List;
import java.util.Map;

public class LocalRecordFragment extends BaseFragment {
	private PhotoExpandableListView listView;
	private PhotoExpandableListView.GroupAdapter adapter;
	private CameraInfo cameraInfo;
	private Map<String, List<String>> videoFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
		String path = FileUtils.VIDEOPATH;
		// The map is used as returned, without copying into a TreeMap, so group order is the map's
		// own iteration order.
		videoFiles = FileUtils
				.getPhotoFilesSortDate(path, cameraInfo.getCamerain());
		adapter = new PhotoExpandableListView.GroupAdapter(getBaseActivity(), videoFiles,
				R.layout.photo_expandlist_groupitem, R.id.title,
				R.layout.photo_list_item2, R.id.image,
				new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GridViewOfExpandableListView.GridAdapter gridAdapater = (GridViewOfExpandableListView.GridAdapter) parent
								.getAdapter();
						Intent it = new Intent(Intent.ACTION_VIEW);
						// The "FILE" entry of the tapped item's map holds the video path, and
						// position indexes into that group's list.
						Uri photoUri = Uri.parse((String) gridAdapater
								.getFileMapList().get(position).get("FILE"));// 视频路径
						it.setDataAndType(photoUri, "video/mp4");

						// startActivity throws ActivityNotFoundException when no installed app
						// handles video/mp4, and the catch shows a toast instead of crashing.
						try {
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();

							Toast.makeText(getActivity(),
									R.string.errplayvideo, Toast.LENGTH_SHORT)
									.show();
						}

					}
				}, new GridViewOfExpandableListView.GridAdapter.GetDrawable() {
					@Override
					public Drawable getDrawable(String fileMap) {
						// The thumbnail path is the video path with every ".mp4" replaced by
						// ".jpg", so "/v/a.mp4" loads "/v/a.jpg". A file that cannot be decoded
						// gives null.
						return Drawable.createFromPath(fileMap.replace(".mp4",
								".jpg"));
					}
				});
		
		adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {
			@Override
			public void selectActionRes() {
				adapter.iterateAndRemoveItem();
			}
			@Override
			public boolean removeItem(String fileName, Boolean isdelete) {
				boolean isok = false;
				if (isdelete) {
					// The thumbnail is deleted first and its result is ignored. The return value
					// reflects only the video deletion, and nothing is deleted when isdelete is
					// false.
					FileUtils.deleteFile(fileName.replace(".mp4", ".jpg"));
					isok = FileUtils.deleteFile(fileName);
				}
				return isok;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photo_expandlist, container,
				false);
		// init view
		listView = (PhotoExpandableListView) rootView
				.findViewById(R.id.listview);
		// The adapter already exists from onCreate, so each new view reuses it.
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isok = false;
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
