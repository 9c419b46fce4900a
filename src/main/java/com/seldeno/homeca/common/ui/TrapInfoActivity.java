package com.seldeno.homeca.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.iface.IDateDialogListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.bean.TrapInfoDao;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * Sign-in history of one board (deviceSn) for one day: the stored sign-in records of that day,
 * a page at a time (pull up for more), with the day picked from a date dialog or the
 * previous/next-day menu.
 */
@EActivity(R.layout.activity_trapinfo)
public class TrapInfoActivity extends BaseActivity implements IDateDialogListener {

	String[] signTypes;
	Date date;
	String deviceSn;
	BaseAdapter adapter;
	PullToRefreshListView listView;
	TextView dateText;

	List<TrapInfo> trapInfoList = new ArrayList<TrapInfo>();
	/** Records read so far (of every day); the next page starts there. */
	long scanned = 0;
	int limit = 10;
	/** Bumped on every reload so a page read for an earlier day is dropped. */
	int generation = 0;

	void reloadTraps() {
		generation++;
		trapInfoList.clear();
		scanned = 0;
		adapter.notifyDataSetChanged();
		if (dateText != null) {
			dateText.setText(day(date));
		}
		queryTraps();
	}

	static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	@Background(serial = "queryTrap")
	void queryTraps() {
		int gen = generation;
		String wanted = day(date);
		List<TrapInfo> found = new ArrayList<TrapInfo>();
		HomcaDatabaseHelper helper = OpenHelperManager.getHelper(this, HomcaDatabaseHelper.class);
		long offset = scanned;
		try {
			TrapInfoDao dao = new TrapInfoDao(helper.getConnectionSource(), TrapInfo.class);
			// Reads pages until one of the day's records turns up or the records run out.
			while (found.isEmpty() && gen == generation) {
				List<TrapInfo> page = dao.queryByUserAndLimit(
						HomecaApplication_.getInstance().getCurrentUser().getUsername(), offset, limit);
				if (page == null || page.isEmpty()) {
					break;
				}
				offset += page.size();
				for (TrapInfo trapInfo : page) {
					if (trapInfo.getTrapTime() != null && trapInfo.getTrapTime().startsWith(wanted)) {
						found.add(trapInfo);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		if (gen == generation) {
			scanned = offset;
		}
		afterQuery(gen, found);
	}

	@UiThread
	void afterQuery(int gen, List<TrapInfo> found) {
		if (isFinishing()) {
			return;
		}
		listView.onRefreshComplete();
		if (gen == generation) {
			trapInfoList.addAll(found);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Date date) {
		if (requestCode == 1) {
			this.date = date;
			reloadTraps();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Date date) {
	}

	/** One row per sign-in: who, when and how (item_list_qdb). */
	class TrapInfoAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(TrapInfoActivity.this).inflate(R.layout.item_list_qdb, parent, false);
			}
			TrapInfo trapInfo = trapInfoList.get(position);
			((TextView) v.findViewById(R.id.title)).setText(trapInfo.getUserId());
			// signType is 1-based: "1" is signTypes[0].
			((TextView) v.findViewById(R.id.sub_title)).setText(String.format("%s %s", trapInfo.getTrapTime(),
					signTypes[Integer.parseInt(trapInfo.getSignType()) - 1]));
			ImageView state = (ImageView) v.findViewById(R.id.state);
			int id = getResources().getIdentifier("qdb_state_" + trapInfo.getTrapType(), "drawable", getPackageName());
			if (id > 0) {
				state.setVisibility(View.VISIBLE);
				state.setImageResource(id);
			} else {
				state.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}
}
