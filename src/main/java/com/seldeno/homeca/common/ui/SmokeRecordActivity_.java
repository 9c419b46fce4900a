/*
 * Subclass that wires SmokeRecordActivity up. onCreate reads the extras, builds the media fetcher,
 * adapter and cloud searcher, and then inflates the layout. Inflating calls onViewChanged, which
 * binds views, sizes the video, hooks up the list listeners and starts the device file search.
 * showRecords and simpleResult are moved onto the UI thread, and loadRecords onto a background
 * executor. The intent builder stores cameraInfo and date under the keys loadIntentExtras reads.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RecordInfo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;
import unnamed.RemoteVideoBrowser;

public final class SmokeRecordActivity_ extends SmokeRecordActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ =  new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so the layout set below calls onViewChanged here.
        // The previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras must be read before cameraInfo and date are used below.
        loadIntentExtras();
        mediaFetch = new MediaFetchWrap(this, cameraInfo, this, null);
        mediaFetch.setUseP2P(true);
        adapter = new RecordListAdapter(this, groups);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Going back one hour and then forward two gives a window from one hour before date to one
        // hour after it. A date of 10:20 searches from 09:20 to 11:20.
        gc.add(GregorianCalendar.HOUR, -1);
        mediaFetch.setSearchStart(gc.getTime());
        gc.add(GregorianCalendar.HOUR, 2);
        mediaFetch.setSearchEnd(gc.getTime());
        vodSearcher = new RemoteVideoBrowser(this, cameraInfo, this, 3);
        // Cloud searches cover whole hours in a single group, 60 files per page.
        vodSearcher.setSingleGroup(true);
        vodSearcher.setToHour(true);
        vodSearcher.setPageSize(60);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout triggers onViewChanged, so the fetcher and adapter must exist by now.
        setContentView(R.layout.smokerecord);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SmokeRecordActivity_.SmokeRecordActivityIntentBuilder intent(Context context) {
        return new SmokeRecordActivity_.SmokeRecordActivityIntentBuilder(context);
    }

    public static SmokeRecordActivity_.SmokeRecordActivityIntentBuilder intent(android.app.Fragment fragment) {
        return new SmokeRecordActivity_.SmokeRecordActivityIntentBuilder(fragment);
    }

    public static SmokeRecordActivity_.SmokeRecordActivityIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new SmokeRecordActivity_.SmokeRecordActivityIntentBuilder(supportFragment);
    }

    @Override
    public final <T> T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Runs after the layout is set, when views can be bound and the list wired up.
        listView = ((PullToRefreshExpandableListView) hasViews.internalFindViewById(R.id.listview));
        videoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.video));
        textureView = ((TextureView) hasViews.internalFindViewById(R.id.window));
        videoLayoutParams = ((LinearLayout.LayoutParams) videoLayout.getLayoutParams());
        // Height is 9/16 of screen width in integer math: a width of 1080 gives 9720 / 16, that is
        // 607.
        videoHeight = ((getResources().getDisplayMetrics().widthPixels)*9)/16;
        videoLayoutParams.height = videoHeight;
        textureView.setOpaque(false);
        mediaFetch.setmTextureView(textureView);
        listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups stay as showRecords expanded
                // them.
                return true;
            }
        }
        );
        listView.getRefreshableView().setAdapter(adapter);
        // Pull to refresh is disabled, so the empty refresh listener is never reached.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {


            @Override
            public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }
        }
        );
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @Override
            public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                RecordInfo ri = groups.get(groupPosition).get(childPosition);
                // Cloud records play from their path. Device records pass the camera and a map
                // holding only PATH to the remote playback screen.
                if (ri.getType() == RecordInfo.RecordType.Cloud) {
                    PlayActivity_.intent(SmokeRecordActivity_.this).extra("videoPath", ri.getPath()).start();
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("PATH", ri.getPath());
                    RemoteRecordPlayActivity_.intent(SmokeRecordActivity_.this).extra("CAMERAION", cameraInfo).extra("FILEMAP", ((Serializable) map)).start();
                }
                return true;
            }
        }
        );
        // Starts the device file search with a reset. loadRecords later reads its result through
        // getCurMap.
        mediaFetch.moreVodFilesAsyn(VodSearchType.SearchReset);
    }

    /**
     * Keys match the builder's extra names, and an absent key leaves its field unchanged.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("cameraInfo")) {
                cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
            }
            if (extras_.containsKey("date")) {
                date = ((Date) extras_.getSerializable("date"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the fields only: the fetcher and searcher built in onCreate keep the earlier
        // camera and date.
        loadIntentExtras();
    }

    @Override
    protected final void simpleResult(final int code, final String message) {
        // Posted to the UI thread with no delay, so callers on any thread may call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public final void run() {
                SmokeRecordActivity_.super.simpleResult(code, message);
            }
        }
        , 0L);
    }

    @Override
    final void showRecords(final TaskResult result, final List<List<RecordInfo>> records) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public final void run() {
                SmokeRecordActivity_.super.showRecords(result, records);
            }
        }
        , 0L);
    }

    @Override
    final void loadRecords() {
        // Runs the parent's load on a background executor, and any throwable is passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    SmokeRecordActivity_.super.loadRecords();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the start intent, storing the two extras under the keys loadIntentExtras reads.
     */
    public final static class SmokeRecordActivityIntentBuilder
        extends ActivityIntentBuilder<SmokeRecordActivity_.SmokeRecordActivityIntentBuilder> {

        private androidx.fragment.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public SmokeRecordActivityIntentBuilder(Context context_) {
            super(context_, SmokeRecordActivity_.class);
        }

        public SmokeRecordActivityIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SmokeRecordActivity_.class);
            this.fragment = fragment;
        }

        public SmokeRecordActivityIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SmokeRecordActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public final PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an activity
            // context. A context that is not an activity starts without a result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public final SmokeRecordActivity_.SmokeRecordActivityIntentBuilder cameraInfo(CameraInfo cameraInfo) {
            return super.extra("cameraInfo", cameraInfo);
        }

        public final SmokeRecordActivity_.SmokeRecordActivityIntentBuilder date(Date date) {
            return super.extra("date", date);
        }

    }

}
