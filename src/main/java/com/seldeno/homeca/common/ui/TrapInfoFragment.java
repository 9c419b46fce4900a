/*
 * Shows the current user's trap records from a local DAO as a pull-to-load-more list, fetched ten
 * at a time. After injection the adapter is created. After the views exist it is attached and the
 * first page is queried, and each pull at the end of the list queries the next page on a
 * background thread. trapInfoList is the shared state: the background query appends to it and
 * delete removes from it, the UI-thread afterQuery redraws the list and stops the refresh spinner,
 * and the adapter reads the same list for counts and rows.
 */
package com.seldeno.homeca.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.bean.TrapInfoDao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 圈点帮
 */
@EFragment(R.layout.simple_pull_list)
public class TrapInfoFragment extends BaseFragment {
    @ViewById
    PullToRefreshListView listview;
    BaseAdapter adapter;
    @OrmLiteDao(helper = HomcaDatabaseHelper.class, model = TrapInfo.class)
    TrapInfoDao trapInfoDao;
    /**
     * Rows loaded so far; its size doubles as the offset of the next page query, so it changes
     * only by appended pages or deleted rows.
     */
    List<TrapInfo> trapInfoList = new ArrayList<TrapInfo>();
    int limit = 10;
    @StringArrayRes
    String[] signtypes;

    @AfterViews
    void afterViews() {
        listview.setAdapter(adapter);
        // Only pulling up at the bottom of the list triggers a refresh, and that loads the next
        // page rather than reloading from the start.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                queryTrap();
            }
        });
        queryTrap();
    }

    /**
     * Runs before afterViews, so the adapter already exists when afterViews attaches it to the
     * list.
     */
    @AfterInject
    void afterInject() {
        adapter = new MyAdapter();
    }

    /**
     * Tasks under one serial key run one after another, so a second pull waits for the first and
     * its offset already counts the rows just added; with 20 rows loaded, the next call asks for
     * up to 10 rows from offset 20.
     */
    @Background(serial = "queryTrap")
    void queryTrap() {
        try {
            List<TrapInfo> lr = trapInfoDao.queryByUserAndLimit(HomecaApplication_.getInstance().getCurrentUser().getUsername(),
                    trapInfoList.size(), limit);
            if (lr != null && lr.size() > 0) {
                trapInfoList.addAll(lr);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached after an SQLException or an empty page too, so the pull indicator always stops.
        afterQuery();
    }

    @UiThread
    void afterQuery() {
        // The query finishes on a background thread, so view work is skipped once the fragment is
        // detached or removed.
        if (this.isAdded()) {
            listview.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Background
    void deleteOne(int position) {
        TrapInfo trapInfo = trapInfoList.get(position);
        try {
            trapInfoDao.delete(trapInfo);
            // Removing a row shifts the later rows up by one and lowers the next page offset by
            // one.
            trapInfoList.remove(position);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        afterQuery();
    }

    class MyAdapter extends BaseAdapter {
        class ViewHolder {
            TextView title;
            TextView sub_title;
            View delete;
            ImageView state;
        }

        @Override
        public int getCount() {
            return trapInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return trapInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder viewHolder;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_qdb, null, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) v.findViewById(R.id.title);
                viewHolder.sub_title = (TextView) v.findViewById(R.id.sub_title);
                viewHolder.state = (ImageView) v.findViewById(R.id.state);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            TrapInfo trapInfo = trapInfoList.get(position);
            viewHolder.title.setText(trapInfo.getUserId());
            // Sign type is a 1-based number stored as text, so "2" selects signtypes[1].
            viewHolder.sub_title.setText(String.format("%s %s", trapInfo.getTrapTime(), signtypes[Integer.parseInt(trapInfo.getSignType()) - 1]));
            // Looks up a drawable by name, so trap type 3 gives qdb_state_3; getIdentifier returns
            // 0 when no such resource exists.
            int id = getResources().getIdentifier(
                    "qdb_state_" + trapInfo.getTrapType(), "drawable",
                    HomecaApplication_.getInstance().getPackageName());
            if (id > 0) {
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setImageResource(id);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not an icon
                // is found.
                viewHolder.state.setVisibility(View.INVISIBLE);
            }
            // the delete view is never bound, so guard against it being absent
            if (viewHolder.delete != null) {
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteOne(position);
                    }
                });
            }
            return v;
        }
    }

}
