/*
 * Shows photo files passed in by the launching intent as an expandable list of image grids, one
 * grid per map key, with groups ordered by key. Tapping an image opens ImagePagerActivity on that
 * grid's file list at the tapped position. The delete menu item puts the adapter into
 * multiple-selection mode, and the adapter's callback deletes the chosen files from disk.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridActivity2 extends BaseActivity {
	private PhotoExpandableListView listView;
	private Map<String, List<String>> photoFiles;
	private PhotoExpandableListView.GroupAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_expandlist);
		this.getSupportActionBar().setTitle(getString(R.string.photolist));

		Bundle bundle = this.getIntent().getExtras();
		photoFiles = (Map<String, List<String>>) bundle
				.getSerializable("MEDIAFILES");
		// Copying into a TreeMap orders the groups by key in natural String order. If the extra is
		// missing, photoFiles is null and this constructor throws NullPointerException.
		photoFiles = new TreeMap<String, List<String>>(photoFiles);

		listView = (PhotoExpandableListView) this.findViewById(R.id.listview);
		adapter = new PhotoExpandableListView.GroupAdapter(this, photoFiles,
				R.layout.photo_expandlist_groupitem, R.id.title,
				R.layout.photo_list_item1, R.id.image,
				new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// parent is the grid of a single group, so its adapter's file list holds
						// only that group's files, and position indexes into that list.
						GridViewOfExpandableListView.GridAdapter gridAdapater = (GridViewOfExpandableListView.GridAdapter) parent
								.getAdapter();
						Intent intent = new Intent(ImageGridActivity2.this,
								ImagePagerActivity.class);
						intent.putExtra("MEDIAFILES",
								(Serializable) gridAdapater.getFileList());
						intent.putExtra("MEDIAFILEPOSTION", position);
						startActivity(intent);
					}
				}, null);
		listView.setAdapter(adapter);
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

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isok = false;
		// The item is recognised by its title text, which must match the string that
		// onCreateOptionsMenu uses to add it.
		if (item.getTitle().equals(getResources().getString(R.string.delete))) {
			adapter.startSelectActionMode(this,
					GridViewOfExpandableListView.SelectMode.MULTIPLE);
			isok = true;
		} else {
			isok = super.onOptionsItemSelected(item);
		}
		return isok;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)

	{
		menu.add(getResources().getString(R.string.delete))
				.setIcon(R.drawable.delete)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
}
