/*
 * Lists the device and cloud record files around an alarm moment (the date extra) and plays the
 * camera's live video above the list. loadRecords runs off the UI thread. It parses the device
 * file list held by mediaFetch, then searches the cloud by hour through vodSearcher. For each list
 * it flags the record covering the date and cuts a window around it. showRecords then refills the
 * groups list that the adapter shares, expands both groups and starts live monitoring. Loading is
 * triggered when a MoreVodFilesTask finishes or is cancelled, and onPause and onResume stop and
 * restart the monitor once data is loaded.
 */
package com.seldeno.homeca.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RecordInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import unnamed.BaseTask;
import unnamed.MoreVodFilesTask;
import unnamed.RemoteVideoBrowser;
import unnamed.StringUtil;

/**
 * Shows the device and cloud record files around the specified date and plays
 * the camera's live video.
 */
@EActivity(R.layout.smokerecord)
public class SmokeRecordActivity extends BaseActivity implements IPositiveButtonDialogListener
{
	@ViewById(R.id.listview)
	PullToRefreshExpandableListView	listView;
	/**
	 * Built in the subclass's onCreate. It holds the device file map and drives the live video,
	 * and it is released in onPause and cleanup.
	 */
	MediaFetchWrap					mediaFetch;
	@ViewById(R.id.video)
	RelativeLayout					videoLayout;
	@ViewById(R.id.window)
	TextureView						textureView;
	RecordListAdapter				adapter;
	/**
	 * Cloud record searcher: the first search of a load uses SearchReset and any further hour uses
	 * SearchCur, and its result is read back through getCurMap.
	 */
	RemoteVideoBrowser				vodSearcher;
	/**
	 * The adapter holds this same list, so it must be changed in place (clear and addAll) rather
	 * than replaced. Index 0 holds device records and index 1 cloud records.
	 */
	List<List<RecordInfo>>			groups				= new ArrayList<List<RecordInfo>>();

	@Extra
	CameraInfo						cameraInfo;

	/**
	 * The moment the lists centre on: a record whose begin is at or before it and whose end is
	 * after it is flagged as the alarm record.
	 */
	@Extra
	Date							date;
	LinearLayout.LayoutParams		videoLayoutParams;
	int								videoHeight;
	/**
	 * Set only by showRecords. Until then onResume does not start monitoring.
	 */
	boolean							dataLoaded;

	/**
	 * Parses 14 digits, year through second, taken from record file names.
	 */
	SimpleDateFormat				fileTimeFormat		= new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	SimpleDateFormat				displayTimeFormat	= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
																Locale.getDefault());
	/**
	 * The first two digit runs joined by a hyphen, read as the begin and end times.
	 */
	Pattern							devicePathPattern	= Pattern.compile("(\\d+)-(\\d+)");
	/**
	 * An 8-digit day, then the begin time digits, an underscore and the end time digits. The day
	 * is put in front of each time so both parse with fileTimeFormat.
	 */
	Pattern							cloudPathPattern	= Pattern.compile("(\\d{8})(\\d+)_(\\d+)");

	/**
	 * Two-level adapter over the shared list. Group 0 is titled as device records and any other
	 * group as cloud records.
	 */
	public static final class RecordListAdapter extends BaseExpandableListAdapter
	{
		private LayoutInflater		inflater;
		private List<List<RecordInfo>>			groups;

		public RecordListAdapter(Context context, List<List<RecordInfo>> groups)
		{
			this.inflater = LayoutInflater.from(context);
			this.groups = groups;
		}

		@Override
		public final Object getChild(int groupPosition, int childPosition)
		{
			return this.groups.get(groupPosition).get(childPosition);
		}

		@Override
		public final long getChildId(int groupPosition, int childPosition)
		{
			// Ids are plain positions, which is what hasStableIds reports as stable.
			return childPosition;
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{
			// Rows are inflated only when no recycled view is passed in. Both text views are
			// looked up again on each call.
			if (convertView == null)
			{
				convertView = this.inflater.inflate(R.layout.remoterecord_item, parent, false);
			}

			TextView lblListTitle = (TextView) convertView.findViewById(androidx.media.R.id.title);
			TextView lblListDesc = (TextView) convertView.findViewById(R.id.subtitle);
			RecordInfo record = this.groups.get(groupPosition).get(childPosition);

			lblListTitle.setText(record.getLabel());
			String desc = StringUtil.formatSize(record.getSize()) + " "
					+ StringUtil.formatTime(record.getDuration() / 1000);
			lblListDesc.setText(desc);

			return convertView;
		}

		@Override
		public final int getChildrenCount(int groupPosition)
		{
			return this.groups.get(groupPosition).size();
		}

		@Override
		public final Object getGroup(int groupPosition)
		{
			return this.groups.get(groupPosition);
		}

		@Override
		public final int getGroupCount()
		{
			return this.groups.size();
		}

		@Override
		public final long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = this.inflater.inflate(R.layout.photo_expandlist_groupitem, parent, false);
			}

			TextView lblListTitle = (TextView) convertView.findViewById(androidx.media.R.id.title);
			if (groupPosition == 0)
			{
				lblListTitle.setText(R.string.deviceRecord);
			}
			else
			{
				lblListTitle.setText(R.string.cloudRecord);
			}

			return convertView;
		}

		@Override
		public final boolean hasStableIds()
		{
			return true;
		}

		@Override
		public final boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	/**
	 * Returns null when the time text does not match or a time fails to parse, and the caller then
	 * skips the item. last is the previous record that parsed.
	 */
	private RecordInfo parseCloudRecord(RemoteVideo item, RecordInfo last)
	{
		RecordInfo info = null;
		Matcher m = this.cloudPathPattern.matcher(item.getTime());
		if (m.find() && m.groupCount() == 3)
		{
			m.group();
			try
			{
				RecordInfo ri = new RecordInfo();
				// An 8-digit day followed by 120000_120500 gives begin 12:00:00 and end 12:05:00
				// of that day, so duration is 300000 ms.
				ri.setBgTime(this.fileTimeFormat.parse(m.group(1) + m.group(2)));
				ri.setEdTime(this.fileTimeFormat.parse(m.group(1) + m.group(3)));
				ri.setDuration(ri.getEdTime().getTime() - ri.getBgTime().getTime());
				ri.setLabel(this.displayTimeFormat.format(ri.getBgTime()));
				ri.setPath(item.getPath());
				ri.setSize(item.getSize());
				ri.setType(RecordInfo.RecordType.Cloud);
				ri.setAlarm(ri.getBgTime().getTime() <= date.getTime() && ri.getEdTime().getTime() > date.getTime());
				// the alarm time falls in the gap between the previous record and this one
				if (last != null && !ri.isAlarm() && !last.isAlarm() && last.getEdTime().getTime() <= date.getTime()
						&& ri.getBgTime().getTime() > date.getTime())
				{
					ri.setAlarm(true);
				}
				if (ri.isAlarm())
				{
					// The star marks the alarm record in the list.
					ri.setLabel(ri.getLabel() + "*");
				}
				info = ri;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

		}
		return info;
	}

	/**
	 * Same rules as parseCloudRecord, but the path is begin-end and the size comes from the SIZE
	 * entry.
	 */
	private RecordInfo parseDeviceRecord(Map<String, Object> item, RecordInfo last)
	{
		RecordInfo info = null;
		Matcher m = this.devicePathPattern.matcher((String) item.get("PATH"));
		if (m.find() && m.groupCount() == 2)
		{
			try
			{
				RecordInfo ri = new RecordInfo();
				ri.setBgTime(this.fileTimeFormat.parse(m.group(1)));
				ri.setEdTime(this.fileTimeFormat.parse(m.group(2)));
				ri.setDuration(ri.getEdTime().getTime() - ri.getBgTime().getTime());
				ri.setLabel(this.displayTimeFormat.format(ri.getBgTime()));
				ri.setPath((String) item.get("PATH"));
				// The SIZE value must be an Integer, or this cast throws.
				ri.setSize((Integer) item.get("SIZE"));
				ri.setType(RecordInfo.RecordType.Device);
				ri.setAlarm(ri.getBgTime().getTime() <= date.getTime() && ri.getEdTime().getTime() > date.getTime());
				// the alarm time falls in the gap between the previous record and this one
				if (last != null && !ri.isAlarm() && !last.isAlarm() && last.getEdTime().getTime() <= date.getTime()
						&& ri.getBgTime().getTime() > date.getTime())
				{
					ri.setAlarm(true);
				}
				if (ri.isAlarm())
				{
					ri.setLabel(ri.getLabel() + "*");
				}
				info = ri;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Takes the records around the alarm record: on each side at least two
	 * records and ten minutes of video, as far as there are any. Without an alarm
	 * record (index -1) only the last records of the list are taken.
	 */
	private static List<RecordInfo> windowAroundIndex(List<RecordInfo> items, int index)
	{
		List<RecordInfo> rst = new ArrayList<RecordInfo>();
		if (index == -1)
		{
			int i = items.size() - 1;
			int cnt = 0;
			int dur = 0;
			// Walks backward and inserts at the front so time order is kept. It stops only once
			// two records and 600000 ms are both reached: with 300000 ms records it takes 2, and
			// with 100000 ms records it takes 6. An empty list gives an empty window.
			while (i >= 0 && (dur < 600000 || cnt < 2))
			{
				rst.add(0, items.get(i));
				dur += items.get(i).getDuration();
				cnt++;
				i--;
			}
		}
		else
		{
			int i = index - 1;
			int cnt = 0;
			int dur = 0;
			while (i >= 0 && (dur < 600000 || cnt < 2))
			{
				rst.add(0, items.get(i));
				dur += items.get(i).getDuration();
				cnt++;
				i--;
			}

			// The alarm record itself is always included, between the two sides.
			rst.add(items.get(index));

			i = index + 1;
			// The counters restart so the later side gets its own two records and ten minutes.
			dur = cnt = 0;
			while (i < items.size() && (dur < 600000 || cnt < 2))
			{
				rst.add(items.get(i));
				dur += items.get(i).getDuration();
				cnt++;
				i++;
			}
		}
		return rst;
	}

	@Override
	protected final void cleanup()
	{
		if (mediaFetch != null)
		{
			mediaFetch.release();
			// Cleared so the reference is dropped after release.
			mediaFetch = null;
		}
		super.cleanup();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		super.onPositiveButtonClicked(requestCode);
		switch (requestCode)
		{
			// Request code 2 hands the camera to the application object and opens the live video
			// screen. Other codes only reach the parent.
			case 2:
				Intent in = new Intent();
				in.setClass(this, VideoActivity_.class);
				HomecaApplication.instance.setHM(cameraInfo);
				startActivity(in);
				break;
		}
	}

	/**
	 * Created on the activity's thread, so posted runnables run on the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * Posting delays monitor() to a later pass of the message loop instead of running it inside
	 * the current callback.
	 */
	private void scheduleMonitor()
	{
		this.handler.post(new Runnable() {

			@Override
			public void run()
			{
				mediaFetch.monitor();
			}
		});
	}

	@Override
	public void onPause()
	{
		// Cancels background work tagged startMonitor without interrupting it, then releases the
		// fetcher. onResume restarts monitoring only after data is loaded.
		BackgroundExecutor.cancelAll("startMonitor", false);
		if (this.mediaFetch != null)
		{
			this.mediaFetch.release();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (this.dataLoaded)
		{
			scheduleMonitor();
		}
	}

	/**
	 * Runs on a background thread through the subclass. It builds both groups, always device then
	 * cloud, and hands them to showRecords.
	 */
	@Background
	void loadRecords()
	{
		List<List<RecordInfo>> rst = new ArrayList<List<RecordInfo>>();
		Map<String, Object> deviceMap = mediaFetch.getCurMap();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> deviceList = (List<Map<String, Object>>) deviceMap.get("FILEMAPLIST");

		List<RecordInfo> deviceWindow = new ArrayList<RecordInfo>();
		List<RecordInfo> deviceLoaded = new ArrayList<RecordInfo>();
		int filtedAlarmRecord = -1;
		RecordInfo last = null;
		for (int i = 0; i < deviceList.size(); i++)
		{
			RecordInfo info = parseDeviceRecord(deviceList.get(i), last);
			if (info != null)
			{
				if (info.isAlarm())
				{
					// The index is taken in deviceLoaded, where unparsed items are skipped, not in
					// deviceList. If several records are flagged, the last one wins.
					filtedAlarmRecord = deviceLoaded.size();
				}
				deviceLoaded.add(info);
				last = info;
			}
		}
		deviceWindow = windowAroundIndex(deviceLoaded, filtedAlarmRecord);
		rst.add(deviceWindow);

		List<RecordInfo> cloudWindow = new ArrayList<RecordInfo>();
		List<RecordInfo> cloudLoaded = new ArrayList<RecordInfo>();
		int filteredAlarmRecord = -1;
		RecordInfo lastCloud = null;
		TaskResult result = TaskResult.OK;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// near the start of the hour the previous hour is searched as well
		boolean needBack = gc.get(GregorianCalendar.MINUTE) <= 10;
		if (needBack)
		{
			gc.add(GregorianCalendar.HOUR, -1);
			vodSearcher.setCurDate(gc.getTime());
			result = vodSearcher.searchRecordFiles(null, VodSearchType.SearchReset);
		}
		if (result == TaskResult.OK)
		{
			vodSearcher.setCurDate(date);
			result = vodSearcher.searchRecordFiles(null, needBack ? VodSearchType.SearchCur : VodSearchType.SearchReset);
		}
		if (!needBack && result == TaskResult.OK)
		{
			gc.setTime(date);
			// near the end of the hour the next hour is searched as well
			if (gc.get(GregorianCalendar.MINUTE) >= 50)
			{
				gc.add(GregorianCalendar.HOUR, 1);
				vodSearcher.setCurDate(gc.getTime());
				result = vodSearcher.searchRecordFiles(null, VodSearchType.SearchCur);
			}
		}
		if (result == TaskResult.OK)
		{
			Map<String, Object> cloudMap = vodSearcher.getCurMap();
			@SuppressWarnings("unchecked")
			List<RemoteVideo> cloudList = (List<RemoteVideo>) cloudMap.get("FILEMAPLIST");
			for (int i = 0; i < cloudList.size(); i++)
			{
				RecordInfo info = parseCloudRecord(cloudList.get(i), lastCloud);
				if (info != null)
				{
					if (info.isAlarm())
					{
						filteredAlarmRecord = cloudLoaded.size();
					}
					cloudLoaded.add(info);
					lastCloud = info;
				}
			}
			cloudWindow = windowAroundIndex(cloudLoaded, filteredAlarmRecord);
		}
		// The cloud group is added even when a search failed, left empty, so the list always has
		// two groups.
		rst.add(cloudWindow);
		this.showRecords(result, rst);
	}

	@UiThread
	void showRecords(TaskResult result, List<List<RecordInfo>> records)
	{
		// The background load can finish after the activity is closing, and then nothing is
		// touched.
		if (this.isFinishing())
		{
			return;
		}
		dismissProgress();
		this.listView.onRefreshComplete();
		groups.clear();
		groups.addAll(records);
		this.adapter.notifyDataSetChanged();
		int gcount = this.adapter.getGroupCount();
		for (int i = 0; i < gcount; i++)
		{
			listView.getRefreshableView().expandGroup(i);
		}
		this.dataLoaded = true;
		// P2P, switched on for the file search in onCreate, is turned off before live monitoring
		// starts.
		this.mediaFetch.setUseP2P(false);
		scheduleMonitor();
	}

	@Override
	public void onPreExecute(BaseTask task)
	{
		// Picks the progress text by task type, and any other task gets the parent's handling.
		if (task instanceof MoreVodFilesTask)
		{
			showProgress(getString(R.string.querVodListTaskPre));
		}
		else if (task instanceof MediaFetchWrap.ConnectCameraTask)
		{
			showProgress(getString(R.string.connectingcamera));
		}
		else
		{
			super.onPreExecute(task);
		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle result)
	{
		super.onCancelled(task, result);
		// Records are loaded on cancel as well, so the cloud list still appears with whatever
		// device list mediaFetch holds.
		if (task instanceof MoreVodFilesTask)
		{
			showProgress(getString(R.string.querVodListTaskPre));
			this.loadRecords();
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result)
	{
		super.onPostExecute(task, result);
		if (task instanceof MoreVodFilesTask)
		{
			showProgress(getString(R.string.querVodListTaskPre));
			this.loadRecords();
		}
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle values)
	{
		if (task instanceof MediaFetchWrap.ConnectCameraTask)
		{
			// Progress is dismissed only when INFO is 1 while the fetcher is monitoring.
			if (mediaFetch != null && mediaFetch.isMonitoring())
			{
				int state = values.getInt("INFO");
				switch (state)
				{
					case 1:
						dismissProgress();
						break;
				}
			}
		}
	}
}
