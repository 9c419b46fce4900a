/*
 * Shows one camera's photos grouped by date in an expandable grid list that supports multi-select
 * deletion. onCreate reads a CameraInfo from the "CAMERAION" argument, and onCreateView only
 * locates the list view. On each resume, after the permission check calls back granted(), the
 * adapter is rebuilt when lastFileCount differs from the photo directory's entry count. Tapping a
 * thumbnail opens ImagePagerActivity on that group's files. The menu's delete entry starts
 * multi-select mode, and the adapter callback removes the selected files from disk.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.ImagePagerActivity;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhotoListFragment extends BaseFragment {
    private PhotoExpandableListView listView;
    private PhotoExpandableListView.PhotoExpandableAdapter adapter;
    private CameraInfo cameraInfo;
    private int lastFileCount;
    private Map<String, List<String>> photoFilesByDate;
    private int savedIndex = 0;
    public PhotoListFragment() {
        // No directory entry count is -1, so while lastFileCount holds this value the check in
        // granted() always passes.
        lastFileCount = -1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");

    }

    @Override
    public void onResume() {
        super.onResume();


        getBaseActivity().checkSelfPermission(new String[]{}, true, new PermissionHelper.PermissionCallback() {
            @Override
            public void granted() {
                String fileParentPath = FileUtil.photoDirPath;
                // Counts every entry in the photo directory, not just this camera's files.
                int len = new File(fileParentPath).listFiles().length;
                if (lastFileCount != len) {
                    photoFilesByDate = FileUtil.getPhotoFilesSortDate(fileParentPath, cameraInfo.getCamerain());
                    // Copying into a TreeMap orders the date groups by natural ascending order of
                    // their string keys.
                    photoFilesByDate = new TreeMap<>(photoFilesByDate);
                    // The arguments pair the group layout with its title id and the child layout
                    // with its image id; no drawable provider is passed.
                    adapter = new PhotoExpandableListView.PhotoExpandableAdapter(getBaseActivity(), photoFilesByDate,
                            R.layout.photo_expandlist_groupitem, R.id.title,
                            R.layout.photo_list_item1, R.id.image, new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // 取得图片数据的数组
                            GridViewOfExpandableListView.FileGridAdapter adapter1 = (GridViewOfExpandableListView.FileGridAdapter) parent.getAdapter();
                            Intent intent = new Intent(getActivity(),
                                    ImagePagerActivity.class);
                            // 把图片url集合传过来
                            intent.putExtra("MEDIAFILES", (Serializable) adapter1.getFileList());
                            // position is the index within the tapped group's grid, matching the
                            // list passed as MEDIAFILES.
                            intent.putExtra("MEDIAFILEPOSTION", position);
                            intent.putExtra("POSITION", 0);
                            startActivity(intent);
                        }
                    }, null);
                    adapter.setmCustomActionCallBack(new PhotoExpandableListView.PhotoExpandableAdapter.ActionCallback() {
                        @Override
                        public void selectActionRes() {
                            // The adapter runs the removal over the current selection; removeItem
                            // below decides the outcome for each file.
                            adapter.iterateAndRemoveItem();
                        }

                        @Override
                        public boolean removeItem(String file, Boolean flag) {
                            // A file is deleted only when flag is true; otherwise false is
                            // returned and the disk is left untouched.
                            return flag?FileUtil.deleteFile(file):false;
                        }
                    });
                    // Replaces any adapter the list already had.
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void refused() {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_expandlist, container, false);
        listView = (PhotoExpandableListView)rootView.findViewById(R.id.listview);
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title text, because the entry added in onCreateOptionsMenu
        // carries no id.
        if (item.getTitle().equals(getResources().getString(R.string.delete))) {
            adapter.startSelectActionMode(getBaseActivity(), GridViewOfExpandableListView.SelectMode.MULTIPLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu gets a single entry, titled with the delete string that onOptionsItemSelected
        // compares against.
        menu.add(getResources().getString(R.string.delete));
    }
}
