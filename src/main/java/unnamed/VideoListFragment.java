/*
 * Lists one camera's videos grouped by date, with thumbnails, playback and multi-select deletion.
 * The adapter is built in onCreate, inside the permission callback, and onCreateView attaches
 * whatever adapter that callback has assigned by then. Each video's thumbnail path is derived from
 * the video path, and deleting a video also deletes that thumbnail. Tapping an item starts
 * PlayActivity_ with a file URL. The menu's delete entry starts multi-select mode.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.PlayActivity_;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseFragment {

    private PhotoExpandableListView listView;
    private PhotoExpandableListView.PhotoExpandableAdapter adapter;
    private CameraInfo cameraInfo;
    private Map<String, List<String>> videoFilesByDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");

        getBaseActivity().checkSelfPermission(new String[]{}, true, new PermissionHelper.PermissionCallback() {
            @Override
            public void granted() {
                String fileParentPath = FileUtil.videoDirPath;
                // Unlike the photo list, the map is used as returned, so group order is whatever
                // getPhotoFilesSortDate produces.
                videoFilesByDate = FileUtil.getPhotoFilesSortDate(fileParentPath, cameraInfo.getCamerain());
                adapter = new PhotoExpandableListView.PhotoExpandableAdapter(getBaseActivity(), videoFilesByDate,
                        R.layout.photo_expandlist_groupitem, R.id.title,
                        R.layout.photo_list_item2, R.id.image, new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        GridViewOfExpandableListView.FileGridAdapter adapter1 = (GridViewOfExpandableListView.FileGridAdapter) parent.getAdapter();
                        PlayActivity_.intent(VideoListFragment.this.getActivity()).extra("videoPath", "file://"+adapter1.getFileMapList().get(position).get("FILE")).start();
                    }
                }, new GridViewOfExpandableListView.FileGridAdapter.DrawableProvider() {
                    // the thumbnail is stored next to the video with a .jpg extension
                    @Override
                    public Drawable getDrawable(String object) {
                        // String.replace rewrites every occurrence, so clip.mp4 maps to clip.jpg;
                        // createFromPath returns null when the image cannot be decoded.
                        return Drawable.createFromPath(object.replace(".mp4", ".jpg"));
                    }
                });

                adapter.setmCustomActionCallBack(new PhotoExpandableListView.PhotoExpandableAdapter.ActionCallback() {
                    @Override
                    public void selectActionRes() {
                        adapter.iterateAndRemoveItem();
                    }

                    @Override
                    public boolean removeItem(String file, Boolean flag) {
                        if (flag){
                            // The thumbnail's deletion result is ignored; only the video deletion
                            // decides the returned value.
                            FileUtil.deleteFile(file.replace(".mp4", ".jpg"));
                            return FileUtil.deleteFile(file);
                        }
                        return false;
                    }
                });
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
        // Attaches the adapter assigned in onCreate, or null if granted() has not run.
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals(getResources().getString(R.string.delete))){
            // adapter is the instance built in granted().
            adapter.startSelectActionMode(getBaseActivity(), GridViewOfExpandableListView.SelectMode.MULTIPLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(getResources().getString(R.string.delete));

    }
}
