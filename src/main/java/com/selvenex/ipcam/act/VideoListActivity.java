/*
 * Lists the video sources for the stored phone serial and opens a screen for whichever row is
 * tapped. onCreate reads the launch type, sets the title icon, builds the host string from
 * CC.config and fetches the rows through Util.getVideoList. The same list backs both the adapter
 * and choose(), so a row position maps straight to its VideoInfo. If nothing comes back, the
 * activity shows a message and closes itself.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;
import com.ixtevan.sjkd.lsb.R;

import java.util.List;
import java.util.Map;

public class VideoListActivity extends Activity {
	private ListView m_ListView = null;
	private List<Map<String, Object>> list = null;
	private String serial; // 当前手机序列号
	private String ip_port;
	/**
	 * Besides the title icon, type decides the tap target: 0 opens AlarmListActivity, 1 opens
	 * VideoActivity, and any other value opens AlarmActivity.
	 */
	private int type = 0; // 0 满足alarmlist listview 1视频--List 2 alarlist

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__list_menu_item_radio);
		// Type is read before refreshTitle because the icon depends on it; it defaults to 0 when
		// the extra is absent.
		type = this.getIntent().getIntExtra("type", 0);
		refreshTitle();

		ServiceForAccount sfa = new ServiceForAccount(this);
		serial = sfa.getValueByKey("PhoneSerial");

		// Concatenated without a separator between port and app, so ip "host", port 8080 and app
		// "/cam" give "host:8080/cam".
		ip_port = CC.config.getIp() + ":" + CC.config.getPort()
				+ CC.config.getApp();
		// Each map is expected to hold a "title" string for the row text and a "vi" VideoInfo used
		// for styling and navigation.
		list = Util.getVideoList(ip_port, serial, "");
		if (null != list && list.size() > 0) {
			m_ListView = (ListView) findViewById(R.anim.alpha_translate);
			m_ListView.setDividerHeight(0);
			m_ListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							choose(position);
						}
					});

			SimpleAdapter adapter = new SimpleAdapter(VideoListActivity.this,
					list, R.layout.abs__action_menu_item_layout,
					new String[] { "title" },
					new int[] { R.anim.alpha_scale_rotate }) {
				// Status 0 draws the row with gray text and one icon pair, and any other status
				// uses white text and the other pair. Both branches set all three views, so a
				// recycled row keeps no styling from the row it showed before.
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					Map<String, Object> map = list.get(position);
					VideoInfo vi = (VideoInfo) map.get("vi");
					TextView tv = ((TextView) v
							.findViewById(R.anim.alpha_scale_rotate));
					ImageView iv1 = (ImageView) v
							.findViewById(R.anim.myanimation_simple);
					ImageView iv2 = (ImageView) v
							.findViewById(R.anim.myown_design);
					if (vi.getStatus() == 0) {
						tv.setTextColor(Color.GRAY);
						iv1.setBackgroundResource(R.drawable.abs__ic_clear_normal);
						iv2.setBackgroundResource(R.drawable.abs__ic_clear_search_api_holo_light);
					} else {
						tv.setTextColor(Color.WHITE);
						iv1.setBackgroundResource(R.drawable.abs__ic_clear_search_api_disabled_holo_light);
						iv2.setBackgroundResource(R.drawable.abs__ic_commit_search_api_holo_dark);
					}
					return v;
				}
			};
			m_ListView.setAdapter(adapter);
		} else {
			// A null or empty list ends here, so choose() never runs against an empty list.
			Toast.makeText(VideoListActivity.this,
					"当前没有可用资源，请稍后重试...", Toast.LENGTH_SHORT).show();
			VideoListActivity.this.finish();
		}
	}

	private void refreshTitle() {
		ImageView image = (ImageView) findViewById(R.id.title_icon);
		// Every type other than 0 and 1 gets the last icon, negative values included.
		if (type == 0)
			image.setImageResource(R.drawable.abs__list_selector_disabled_holo_light);
		else if (type == 1)
			image.setImageResource(R.drawable.abs__list_selector_background_transition_holo_dark);
		else
			image.setImageResource(R.drawable.abs__ab_share_pack_holo_dark);

	}

	private void choose(int position) {
		Map<String, Object> map = list.get(position);
		VideoInfo vi = (VideoInfo) map.get("vi");
		if (type == 1) {
			// A status of 0 shows only a toast and does not open any screen.
			if (vi.getStatus() == 0) {
				vi.getId();
				vi.getHomeinfo();
				Toast.makeText(this, "当前摄像头不在线...请稍后退出重试",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(VideoListActivity.this, VideoActivity.class);
				intent.putExtra("vi", vi);
				startActivity(intent);
			}
		} else if (type == 0) { // 进入alarmlist
			// This branch passes only the ddns name and title as strings, while the other two
			// branches pass the whole VideoInfo.
			Intent intent = new Intent();
			intent.setClass(VideoListActivity.this, AlarmListActivity.class);
			intent.putExtra("ddns", vi.getDdnsname());
			intent.putExtra("title", vi.getTitle());
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(VideoListActivity.this, AlarmActivity.class);
			intent.putExtra("vi", vi);
			startActivity(intent);
		}
	}

}
