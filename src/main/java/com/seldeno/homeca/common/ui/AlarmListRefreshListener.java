/*
 * Routes the alarm list's two pull gestures to AlarmListActivity. Pulling down restarts from the
 * first page. Pulling up runs AlarmInfoQueryTask with AlarmInfos' next request, or calls loadPage
 * directly when there is none.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

import unnamed.AlarmInfoQueryTask;

final class AlarmListRefreshListener
    implements PullToRefreshBase.OnRefreshListener2<ListView>
{

    final AlarmListActivity activity;

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        activity.refreshAlarms();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        // No further page to request: just show what is already loaded
        Map<String, Object> map = activity.alarmInfos.next();
        if (map == null)
        {
            activity.loadPage();
        } else
        {
            activity.runTask(AlarmInfoQueryTask.class, map);
        }
    }

    AlarmListRefreshListener(AlarmListActivity alarmlistactivity)
    {
        activity = alarmlistactivity;
    }
}
