/*
 * A screen for editing a device's alarm configuration. The device comes from the "vi" extra, and
 * the screen closes at once if AlarmSet.getAlarmSet returns null. The configuration is loaded from
 * a server with Util.getAlarmConfig. It holds a status (-1, 0 or 1) that drives the two buttons
 * and the list's visibility, plus a 7-by-24 grid of scheduled hours. Each of the seven list rows
 * opens a dialog of 24 hour cells. Edits live in a working array until OK writes the changed hours
 * back into the config. set() sends the config to the device first and then to the server.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenex.ipcam.AlarmConfig;
import com.selvenex.ipcam.AlarmSet;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmActivity extends Activity {
	private Button openButton = null, scheduleButton = null;
	private AlarmConfig config = null;
	private List<Map<String, Object>> list = null;
	private SimpleAdapter adapter = null;
	/**
	 * Seven row labels, indexed by the same 0–6 value passed as the first argument to isScheduled
	 * and setScheduled.
	 */
	private int weekResArray[] = new int[] { R.string.renren,
			R.string.select_one_plat_at_least, R.string.shake2share,
			R.string.share, R.string.share_canceled, R.string.share_completed,
			R.string.share_failed };
	private ListView listView = null;
	private View textBoxView = null;
	private int curIndex = 0;
	private TextView dlgTitleView = null;
	/**
	 * The dialog's 24 hour cells, indexed by hour; each cell also carries its hour as its tag.
	 */
	private View dlgViewArray[] = new View[24];
	/**
	 * bolckValue1 is the snapshot taken when the dialog opens and bolckValue2 is the working copy
	 * being edited; updateSchedule writes back only the hours where they differ.
	 */
	private boolean bolckValue1[] = new boolean[24];
	private boolean bolckValue2[] = new boolean[24];
	private String serial, ip_port, domain;
	private VideoInfo vi;
	private AlarmSet alarmSet = null;

	private void myfinish() {
		this.finish();
	}

	/**
	 * One shared handler dispatches on view id to toggle the status, close the screen or save.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.anim.alpha_scale_translate:
				AlarmActivity.this.openClick2();
				break;
			case R.anim.cycle_7:
				AlarmActivity.this.myfinish();
				break;
			case R.anim.alpha_scale_translate_rotate:
				AlarmActivity.this.openClick();
				break;
			case R.anim.alpha_translate_rotate:
				set();
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.abs__action_bar_home);
		// Requires a "vi" extra; its ddns name becomes the domain used in both server calls.
		vi = (VideoInfo) this.getIntent().getSerializableExtra("vi");
		domain = vi.getDdnsname();
		alarmSet = AlarmSet.getAlarmSet(vi, CC.config);
		if (alarmSet != null) {
			initUI(vi.getTitle());
			serial = new ServiceForAccount(this).getValueByKey("PhoneSerial");
			// Concatenation adds no separator after the port, for example host, 8080 and "/a" give
			// "host:8080/a".
			ip_port = CC.config.getIp() + ":" + CC.config.getPort()
					+ CC.config.getApp();
			// config must be loaded here, because initList and refreshStatus both read it.
			config = Util.getAlarmConfig(ip_port, serial, domain);
			initList();
			refreshStatus();
		} else {
			Toast.makeText(this, "该设备不支持告警设置", 0).show();
			this.finish();
		}
	}

	private void initUI(String title) {
		TextView titleView = (TextView) findViewById(R.anim.alpha_scale_rotate);
		titleView.setText(title);
		findViewById(R.anim.alpha_translate_rotate).setOnClickListener(
				this.listener);
		findViewById(R.anim.cycle_7).setOnClickListener(this.listener);
		openButton = (Button) findViewById(R.anim.alpha_scale_translate_rotate);
		scheduleButton = (Button) findViewById(R.anim.alpha_scale_translate);
		openButton.setOnClickListener(this.listener);
		scheduleButton.setOnClickListener(this.listener);
	}

	private void initList() {
		this.list = new ArrayList<Map<String, Object>>(7);
		for (int i = 0; i < 7; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("day", this.getResources().getString(this.weekResArray[i]));
			int count = 0;
			// Counts the scheduled hours of row i, for example hours 8 to 17 give 10.
			for (int j = 0; j < 24; j++)
				if (this.config.isScheduled(i, j))
					count++;
			// Summary text for none, all 24, or a count; updateSchedule repeats this logic, so
			// keep both in step.
			if (count == 0)
				map.put("title", "暂未选择任何时间段");
			else if (count == 24)
				map.put("title", "已选择全天时段");
			else
				map.put("title", "已选择" + count + "小时的时间段");
			this.list.add(map);
		}
		this.listView = (ListView) this.findViewById(R.anim.alpha_translate);
		this.listView.setDividerHeight(0);
		this.adapter = new SimpleAdapter(this, this.list,
				R.layout.abs__action_bar_tab, new String[] { "day", "title" },
				new int[] { R.anim.hold, R.anim.alpha_scale_rotate });
		this.listView.setAdapter(this.adapter);
		this.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapter, View view,
							int index, long id) {
						changeSchedule(index);
					}
				});
	}

	private void refreshStatus() {
		Log.d("status", "s=" + this.config.getStatus());
		// Only status 1 shows the list. A status other than -1, 0 or 1 leaves the buttons and list
		// as they were.
		switch (config.getStatus()) {
		case 1:
			this.openButton
					.setBackgroundResource(R.drawable.abs__ic_commit_search_api_holo_light);
			this.scheduleButton
					.setBackgroundResource(R.drawable.abs__ic_commit_search_api_holo_light);
			this.listView.setVisibility(View.VISIBLE);
			break;
		case 0:
			this.openButton
					.setBackgroundResource(R.drawable.abs__ic_commit_search_api_holo_light);
			this.scheduleButton
					.setBackgroundResource(R.drawable.abs__ab_transparent_dark_holo);
			this.listView.setVisibility(View.INVISIBLE);
			break;
		case -1:
			this.openButton
					.setBackgroundResource(R.drawable.abs__ab_transparent_dark_holo);
			this.scheduleButton
					.setBackgroundResource(R.drawable.abs__ab_transparent_dark_holo);
			this.listView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Toggles between -1 and 0; from 1 it goes to -1.
	 */
	private void openClick() {
		if (this.config.getStatus() == -1)
			this.config.setStatus(0);
		else
			this.config.setStatus(-1);
		refreshStatus();
	}

	/**
	 * Toggles between 1 and 0; from -1 it goes straight to 1.
	 */
	private void openClick2() {
		if (this.config.getStatus() == 1)
			this.config.setStatus(0);
		else
			this.config.setStatus(1);
		refreshStatus();
	}

	/**
	 * curIndex remembers the row for updateSchedule, and the dialog view is inflated only on first
	 * use.
	 */
	private void changeSchedule(int index) {
		this.curIndex = index;
		if (this.textBoxView == null) {
			this.initTextBoxView();
		}
		this.initDlgData(index);
		// A managed dialog is created once through onCreateDialog and reused afterwards, so
		// initDlgData must refresh the shared cells before every showing.
		this.showDialog(0);
	}

	private void initDlgData(int index) {
		this.dlgTitleView.setText(this.weekResArray[index]);
		for (int i = 0; i < 24; i++)
			if (this.config.isScheduled(index, i)) {
				// Selected hours get the highlight colour, and unselected ones get colour 0, which
				// is transparent.
				this.dlgViewArray[i].setBackgroundColor(this.getResources().getColor(2131034122));
				this.bolckValue2[i] = this.bolckValue1[i] = true;
			} else {
				this.dlgViewArray[i].setBackgroundColor(0);
				this.bolckValue2[i] = this.bolckValue1[i] = false;
			}
	}

	private void initTextBoxView() {
		this.textBoxView = LayoutInflater.from(this).inflate(
				R.layout.abs__action_menu_layout, null);
		this.dlgTitleView = (TextView) this.textBoxView
				.findViewById(R.anim.alpha_scale_rotate);
		// one view per hour of the day
		int idArray[] = new int[] { R.anim.push_left_out, R.anim.push_up_in,
				R.anim.push_up_out, R.anim.qf_progress_anim,
				R.anim.scale_rotate, R.anim.scale_translate,
				R.anim.scale_translate_rotate, R.anim.shake,
				R.anim.slide_in_from_bottom, R.anim.slide_in_from_top,
				R.anim.slide_left, R.anim.slide_out_to_bottom,
				R.anim.slide_out_to_top, R.anim.slide_right,
				R.anim.slide_top_to_bottom, R.anim.translate_rotate,
				R.anim.wave_scale, R.anim.zoom_enter, R.anim.zoom_exit,
				2130968614, 2130968615, 2130968616, 2130968617,
				2130968618 };
		// The hour stored as the tag lets the one shared listener know which slot was tapped.
		for (int i = 0; i < 24; i++) {
			this.dlgViewArray[i] = this.textBoxView.findViewById(idArray[i]);
			this.dlgViewArray[i].setTag(i);
			this.dlgViewArray[i].setOnClickListener(this.scheduleTimeClick);
		}
	}

	private View.OnClickListener scheduleTimeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the working copy and the cell colour change here; config is untouched until the
			// user presses OK.
			int timeblock = (Integer) view.getTag();
			AlarmActivity.this.bolckValue2[timeblock] = !AlarmActivity.this.bolckValue2[timeblock];
			if (AlarmActivity.this.bolckValue2[timeblock])
				view.setBackgroundColor(AlarmActivity.this.getResources().getColor(2131034122));
			else
				view.setBackgroundColor(0);
		}
	};

	private void set() {
		// The server is updated only if the device call succeeded, and a separate toast reports
		// each failure point.
		if (this.alarmSet.alarmSet(config)) {
			if (Util.setAlarmConfig(ip_port, serial, domain, config))
				Toast.makeText(this, "设置成功...", 0).show();
			else
				Toast.makeText(this, "连接服务器出错，请重试...", 0).show();
		} else {
			Toast.makeText(this, "连接设备出错，请重试...", 0).show();
		}
	}

	/**
	 * Example: if hours 2 and 5 were toggled, two setScheduled calls are made, the count is
	 * recomputed from config, and the row's title is refreshed.
	 */
	private void updateSchedule() {
		boolean modifyed = false;
		for (int i = 0; i < 24; i++) {
			if (this.bolckValue1[i] != this.bolckValue2[i]) {
				this.config.setScheduled(this.curIndex, i, this.bolckValue2[i]);
				modifyed = true;
			}
		}
		if (modifyed) {
			int count = 0;
			for (int j = 0; j < 24; j++)
				if (this.config.isScheduled(this.curIndex, j))
					count++;
			Map<String, Object> map = this.list.get(this.curIndex);
			if (count == 0)
				map.put("title", "暂未选择任何时间段");
			else if (count == 24)
				map.put("title", "已选择全天时段");
			else
				map.put("title", "已选择" + count + "小时的时间段");
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Cancel does nothing, so the edits in bolckValue2 are discarded; the next showing reloads
		// them from config.
		return new AlertDialog.Builder(this).setTitle("设置布防时间段")
				.setView(this.textBoxView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								updateSchedule();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}
}
