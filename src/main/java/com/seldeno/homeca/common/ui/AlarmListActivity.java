/*
 * Lists a camera's alarm records in a pull-to-refresh swipe list and pages through them with
 * AlarmInfos, using background tasks to query, delete one alarm or clear them all. refreshAlarms
 * sets pageIndex to -1 and runs AlarmInfoQueryTask with AlarmInfos' first request. A successful
 * query calls loadPage, which adds the current page to alarmItems as maps with keys "ai" and
 * "title" for AlarmAdapter. A successful delete or clear restarts from the first page. adapter
 * starts null and must be set before loadPage runs.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.seldeno.homeca.common.bean.AlarmInfo;
import com.seldeno.homeca.common.bean.AlarmInfos;
import com.seldeno.homeca.common.bean.AlarmPage;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.GuideHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import unnamed.AlarmInfoQueryTask;
import unnamed.BaseTask;
import unnamed.ClearAlarmInfoTask;
import unnamed.DelAlarmTask;
import unnamed.ToastUtil;

/**
 * The positive-button listener lets the clear-confirmation dialog call onPositiveButtonClicked.
 */
@EActivity(R.layout.simple_pull_list)
@OptionsMenu(R.menu.menu_clear)
public class AlarmListActivity
    extends BaseActivity
    implements IPositiveButtonDialogListener
{
    /**
     * Row adapter over alarmItems; each row shows the map's "title" and its trash view deletes the
     * alarm stored under "ai".
     */
    public final class AlarmAdapter extends BaseSwipeAdapter
    {

        @Override
        public final void fillValues(int i, View view)
        {
            // Final so the trash click listener can capture it.
            final AlarmInfo ai = (AlarmInfo)alarmItems.get(i).get("ai");
            TextView textview = (TextView)view.findViewById(R.id.trash);
            ((TextView)view.findViewById(androidx.media.R.id.title)).setText((String)alarmItems.get(i).get("title"));
            textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    Map<String, Object> hashmap = new HashMap<>();
                    // The alarm's guid goes under "alarmId"; onPostExecute refreshes the list once
                    // DelAlarmTask returns OK.
                    hashmap.put("alarmId", ai.getGuid());
                    AlarmListActivity.this.runTask(DelAlarmTask.class, hashmap);
                }
            });
            GuideHelper.swipeHelper(i, (SwipeLayout)view, "AlarmListActivity");
        }

        @Override
        public final int getCount()
        {
            return alarmItems.size();
        }

        @Override
        public final Object getItem(int i)
        {
            return alarmItems.get(i);
        }

        @Override
        public final long getItemId(int i)
        {
            // Row ids are positions, so they change whenever the list is rebuilt.
            return (long)i;
        }

        @Override
        public final int getSwipeLayoutResourceId(int i)
        {
            return R.id.swipe;
        }

        @Override
        public final View generateView(int i, ViewGroup viewgroup)
        {
            // Inflated against the parent for layout params but not attached; the swipe adapter
            // attaches the row itself.
            return LayoutInflater.from(AlarmListActivity.this).inflate(R.layout.alarm_rec_item, viewgroup, false);
        }
    }


    CameraInfo cameraInfo;
    BaseSwipeAdapter adapter;
    AlarmInfos alarmInfos;
    /**
     * Backing list for AlarmAdapter; it is cleared only by loadPage when pageIndex is -1.
     */
    private List<Map<String, Object>> alarmItems;
    /**
     * -1 tells the next loadPage to start over. Otherwise it is the last page index already
     * appended, which keeps the same page from being added twice.
     */
    int pageIndex;
    @ViewById
    PullToRefreshListView listView;

    public AlarmListActivity()
    {
        cameraInfo = null;
        adapter = null;
        alarmItems = new ArrayList<>();
        alarmInfos = null;
    }

    final void refreshAlarms()
    {
        pageIndex = -1;
        // alarmInfos.refresh supplies the query arguments for the first page.
        Map<String, Object> map = alarmInfos.refresh();
        runTask(AlarmInfoQueryTask.class, map);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        getSupportActionBar().setTitle(getString(R.string.message));
        // alarmInfos is built from the camera in the "CAMERAION" extra. It must exist before
        // refreshAlarms runs, which is why the subclass sets the content view only after this
        // method returns.
        cameraInfo = (CameraInfo)getIntent().getSerializableExtra("CAMERAION");
        HomecaApplication.instance.hasAlarmConfirm();
        alarmInfos = new AlarmInfos(cameraInfo.getCamerain());
    }

    /**
     * Synchronized so two calls cannot clear and append alarmItems at the same time. If curPage is
     * 0 after a refresh, -1 < 0, so pageIndex becomes 0 and page 0 is appended. A second call with
     * curPage still 0 appends nothing.
     */
    final synchronized void loadPage()
    {
        if (pageIndex == -1)
            alarmItems.clear();
        if (pageIndex < alarmInfos.getCurPage().intValue())
        {
            pageIndex = pageIndex + 1;
            AlarmPage page = alarmInfos.getCurPageInfo();
            if (page != null)
            {
                for (AlarmInfo alarminfo : page.getAlarmInfoList())
                {
                    Map<String, Object> hashmap = new HashMap<>();
                    hashmap.put("ai", alarminfo);
                    // sendTime is read with the pattern yyyy-MM-dd'T'HH:mm:ss and the CHINA
                    // locale, then rewritten using the pattern held in the simpleDateFormat string
                    // resource.
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
                    Date date = null;
                    try
                    {
                        date = simpledateformat.parse(alarminfo.getSendTime());
                    }
                    catch (ParseException parseexception)
                    {
                        parseexception.printStackTrace();
                    }
                    SimpleDateFormat simpledateformat1 = new SimpleDateFormat(getResources().getString(R.string.simpleDateFormat), Locale.CHINA);
                    // getAlarmType is used as a string resource id, so the title is the localized
                    // type name, a space, then the formatted time.
                    hashmap.put("title", getString(alarminfo.getAlarmType()) + " " + simpledateformat1.format(date));
                    alarmItems.add(hashmap);
                }
            }
        }
        // Runs even when no page was appended, so the list is redrawn after every call.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPositiveButtonClicked(int i)
    {
        // Request code 1 is the one the clear dialog is built with.
        if (i == 1)
            runTask(ClearAlarmInfoTask.class, alarmInfos.clearAlarmInfoTask());
    }

    @Override
    public void onPostExecute(BaseTask basetask, Bundle bundle)
    {
        super.onPostExecute(basetask, bundle);
        TaskResult taskresult = (TaskResult)bundle.getSerializable("RESULT");
        boolean flag = basetask instanceof AlarmInfoQueryTask;
        // Ends the pull indicator for every query task, before the result is checked, so it stops
        // on failure too.
        if (flag)
            listView.onRefreshComplete();
        // Only OK results are acted on; any other result gets nothing here beyond the parent
        // handling.
        switch (taskresult)
        {
        case OK:
            if (basetask instanceof ClearAlarmInfoTask)
            {
                // An INFO value of "0" means the server accepted the request.
                if ("0".equals(bundle.getString("INFO")))
                {
                    ToastUtil.makeText(this, getResources().getString(R.string.clearAlarminfosucc), Toast.LENGTH_SHORT).show();
                    refreshAlarms();
                } else
                {
                    ToastUtil.makeText(this, getResources().getString(R.string.clearAlarminfofail), Toast.LENGTH_SHORT).show();
                }
            } else
            if (flag)
            {
                if ("0".equals(bundle.getString("INFO")))
                    loadPage();
                else
                    ToastUtil.makeText(this, getResources().getString(R.string.refreshAlarminfofail), Toast.LENGTH_SHORT).show();
            } else
            if (basetask instanceof DelAlarmTask)
                refreshAlarms();
            break;
        default:
            break;
        }
    }

    @Override
    public void onPreExecute(BaseTask basetask)
    {
        // Each task type gets its own progress message; other tasks use the parent's default.
        if (basetask instanceof ClearAlarmInfoTask)
            showProgress(getString(R.string.clearAlarmInfoTaskPre));
        else
        if (basetask instanceof AlarmInfoQueryTask)
            showProgress(getString(R.string.queryAlarmInfoTaskPre));
        else
        if (basetask instanceof DelAlarmTask)
            showProgress(getString(R.string.dealAlarmInfoTaskPre));
        else
            super.onPreExecute(basetask);
    }
}
