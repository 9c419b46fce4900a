/*
 * Shows recorded videos as groups of thumbnail grids and lets the user play or delete them. The
 * "MEDIAFILES" map from the intent supplies, for each group key, the list of files shown in that
 * group. Each video's thumbnail is the file of the same path with ".jpg" in place of ".mp4", so
 * opening a thumbnail and deleting a video both depend on that naming. The delete menu item puts
 * the adapter into multiple selection, and the adapter's callback deletes each chosen video
 * together with its thumbnail.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordGridActivity2 extends BaseActivity{
	
	private PhotoExpandableListView listView;
	private Map<String, List<String>> photoFiles;
	private PhotoExpandableListView.GroupAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_expandlist);
		
		getSupportActionBar().setTitle(getString(R.string.videolist)); 
		Bundle b = this.getIntent().getExtras();
		// Copying into a TreeMap sorts the groups by key in String order, whatever order the
		// sender's map used.
		photoFiles = new TreeMap<String, List<String>>((Map) b.getSerializable("MEDIAFILES"));
		
		listView = (PhotoExpandableListView) findViewById(R.id.listview);
		
		adapter = new PhotoExpandableListView.GroupAdapter(this, photoFiles, R.layout.photo_expandlist_groupitem, R.id.title,
	    		  R.layout.photo_list_item2, R.id.image, new android.widget.AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
			            // The grid's own adapter holds the file maps; the one at the tapped
			            // position gives the video path under the "FILE" key.
			            GridViewOfExpandableListView.GridAdapter ga = (GridViewOfExpandableListView.GridAdapter) parent.getAdapter();
			            Intent it = new Intent(Intent.ACTION_VIEW);
			            Uri uri = Uri.parse((String) ((Map) ga.getFileMapList().get(
			                    position)).get("FILE"));
			            // If no installed app accepts a video/mp4 view intent, the catch below
			            // shows errplayvideo instead of crashing.
			            it.setDataAndType(uri, "video/mp4");
			            try {
			            	RecordGridActivity2.this.startActivity(it);
			            } catch (Exception e) {
			              e.printStackTrace();
			              Toast.makeText(RecordGridActivity2.this,
			                    R.string.errplayvideo, Toast.LENGTH_SHORT).show();
			           }
						
					}
				}, new GridViewOfExpandableListView.GridAdapter.GetDrawable() {
					
					@Override
					public Drawable getDrawable(String path) {
						//根据视频文件名找文件
						return Drawable.createFromPath(path.replace(".mp4", ".jpg"));
					}
				});
		listView.setAdapter(adapter);
		adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {
			
			@Override
			public void selectActionRes() {
				adapter.iterateAndRemoveItem();
			}
			
			@Override
			public boolean removeItem(String fileName, Boolean choose) {
				boolean result = false;
				// Unselected items are left alone and reported as false.
				if (choose) {
					// The thumbnail is deleted first, but the returned result reflects only
					// whether the video itself was deleted.
					FileUtils.deleteFile(fileName.replace(".mp4", ".jpg"));
				    result = FileUtils.deleteFile(fileName);
				}
				return result;
			}
		});;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;

	      // The item is recognised by its title text, which must match the text that
	      // onCreateOptionsMenu gives it.
	      if (item.getTitle().equals(getResources().getString(R.string.delete))){ 
	    	  adapter.startSelectActionMode(this, GridViewOfExpandableListView.SelectMode.MULTIPLE);
	    	  result = true;
	      } else {
	              result = super.onOptionsItemSelected(item);
	      }
	      return result;
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(getResources().getString(R.string.delete))  
	    .setIcon(R.drawable.delete)
	    .setShowAsAction(1);
		
	    return super.onCreateOptionsMenu(menu); 
	 }
	
}
