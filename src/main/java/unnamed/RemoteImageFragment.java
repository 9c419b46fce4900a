/*
 * Shows one date's images for a camera in a pull-to-refresh grid. A RemoteVideoBrowser holds the
 * current date and the latest result map; its search task is started on first visible load, on a
 * pull from the end of the grid and after a new date is picked, and the adapter reads the entry
 * list from that map. Task callbacks end the refresh gesture and, on an OK search, redraw the grid
 * and show the map's group name in the date label. Tapping a cell opens a pager over the same
 * list, and an options item can open a cloud-service screen whose OK result finishes the host
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.NewOpenCloudActivity_;
import com.seldeno.homeca.common.ui.RemoteImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteImageFragment extends BaseFragment {

    /**
     * Reads straight from the fragment's searchTask on every call and keeps no list of its own, so
     * notifyDataSetChanged is needed after each search.
     */
    public static class RemoteImageAdapter extends BaseAdapter {

        private RemoteImageFragment fragment;
        private LayoutInflater inflater;
        private DisplayOptions imageOptions;

        public RemoteImageAdapter(RemoteImageFragment mf) {
            this.fragment = mf;
            inflater = LayoutInflater.from(fragment.getActivity());

            // One option set for every cell: the view is cleared before loading so a recycled cell
            // does not keep its old image, results are cached in memory and on disk, and RGB_565
            // decodes at two bytes per pixel instead of four.
            imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .resetViewBeforeLoading()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new ImageDisplayer(300))
                    .build();
        }

        @Override
        public int getCount() {
            // Gives an empty grid before the first search completes or when the map lacks the
            // list.
            if (fragment.searchTask.getCurMap() == null) return 0;
            if (fragment.searchTask.getCurMap().get("FILEMAPLIST") == null) return 0;
            return ((List<RemoteVideo>) fragment.searchTask.getCurMap().get("FILEMAPLIST")).size();
        }

        @Override
        public Object getItem(int position) {
            // Like getView, assumes the list exists, which holds whenever getCount returned a
            // positive size.
            return ((List<RemoteVideo>) fragment.searchTask.getCurMap().get("FILEMAPLIST")).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemoteVideo entity = ((List<RemoteVideo>) fragment.searchTask.getCurMap().get("FILEMAPLIST")).get(position);
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_list_item1, parent, false);
                holder = new ImageViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = ((ImageViewHolder) convertView.getTag());
            }

            // A recycled cell already bound to the same entity object skips reloading; comparison
            // is by reference, so an equal entity from a new search still reloads.
            if (holder.video == null || holder.video != entity) {
                holder.video = entity;
                // A locally saved copy, given as a file URI built from its path, is preferred over
                // the snapshot URL.
                if (FileUtil.isFileExist(entity.getLocalPath())) {
                    ImageLoader.getInstance().displayImage("file:///" + entity.getLocalPath(), holder.imageView, imageOptions, null);
                } else {
                    ImageLoader.getInstance().displayImage(entity.getSnap(), holder.imageView, imageOptions, null);
                }
            }
            return convertView;
        }

        class ImageViewHolder {
            RemoteVideo video;
            ImageView imageView;
        }
    }


    private RemoteVideoBrowser searchTask;
    private RemoteImageAdapter adapter;
    private CameraInfo cameraInfo;
    private TextView dateText;
    private PullToRefreshGridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera must arrive as the CAMERAION argument; the browser and adapter are built
        // here, before any view, since the adapter reads the browser.
        cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
        searchTask = new RemoteVideoBrowser(getBaseActivity(), cameraInfo, this, 1);
        adapter = new RemoteImageAdapter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.remoteimage_gridview, container, false);
        dateText = (TextView) rootView.findViewById(R.id.date);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.listview);
        gridView.getRefreshableView().setAdapter(adapter);

        // Only pulling past the last cell triggers a refresh, which repeats the current-date
        // search.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("crm", searchTask);
                params.put("type", VodSearchType.SearchCur);
                runTask(RemoteVideoBrowser.SearchRecordTask.class, params);
            }
        });

        gridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), RemoteImagePagerActivity.class);
                intent.putExtra("CAMERAION", cameraInfo);
                // Passes the whole list and the tapped index; the cast means the browser's list
                // must be serializable.
                intent.putExtra("MEDIAFILES", (Serializable) searchTask.getCurMap().get("FILEMAPLIST"));
                intent.putExtra("MEDIAFILEPOSTION", position);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onPreExecute(BaseTask task) {
        if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
            // Search tasks get their own progress message instead of the activity's default
            // handling.
            getBaseActivity().showProgress(getString(R.string.querImaListTaskPre));
        } else {
            super.onPreExecute(task);
        }
    }

    @Override
    public void onCancelled(BaseTask task, Bundle bundle) {
        super.onCancelled(task, bundle);
        if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
            // Closes the pull gesture so the indicator does not keep spinning after a cancelled
            // search.
            gridView.onRefreshComplete();
        } else if (task instanceof EmptyTask) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPostExecute(BaseTask task, Bundle bundle) {
        super.onPostExecute(task, bundle);
        if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
            gridView.onRefreshComplete();
        } else if (task instanceof EmptyTask) {
            adapter.notifyDataSetChanged();
        }

        // Every finished task's bundle is expected to hold a TaskResult under RESULT; only an OK
        // search updates the grid and label, any other result leaves the old contents.
        TaskResult resultCode = (TaskResult) bundle.getSerializable("RESULT");
        switch (resultCode) {
            case OK:
                if (task instanceof RemoteVideoBrowser.SearchRecordTask) {
                    adapter.notifyDataSetChanged();
                    dateText.setText((String) searchTask.getCurMap().get("GROUPNAME"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("crm", searchTask);
        params.put("type", VodSearchType.SearchCur);
        runTask(RemoteVideoBrowser.SearchRecordTask.class, params);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are identified by title in onOptionsItemSelected, so the two strings must differ.
        MenuItem item = menu.add(getString(R.string.chooseDate));
        item.setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The cloud item appears only while the camera reports a free count above zero.
        if (cameraInfo.getFreeCount() > 0) {
            menu.add(R.string.open_cloud);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getTitle().equals(getString(R.string.chooseDate))) {
            final Calendar calendar = Calendar.getInstance();
            // The picker opens on the browser's current date.
            calendar.setTime(searchTask.getCurDate());
            DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // Calendar and DatePicker both count months from zero, so the value is stored
                    // unchanged: picking March gives month 2.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    searchTask.setCurDate(calendar.getTime());

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("crm", searchTask);
                    params.put("type", VodSearchType.SearchCur);
                    runTask(RemoteVideoBrowser.SearchRecordTask.class, params);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else if (menuItem.getTitle().equals(getString(R.string.open_cloud))) {
            NewOpenCloudActivity_.intent(this).cameraInfo(cameraInfo).startForResult(1);
        } else {
            // Unrecognized titles go to the default handling and return its result.
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested, so any child returning RESULT_OK closes the host
        // activity with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
