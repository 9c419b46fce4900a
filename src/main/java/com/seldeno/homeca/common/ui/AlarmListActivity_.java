/*
 * Adds the adapter, view binding, options menu and launch builder to AlarmListActivity. onCreate
 * creates the AlarmAdapter and runs the parent onCreate, then sets the content view. That last
 * step triggers onViewChanged, which binds the list, routes both pull directions to
 * AlarmListRefreshListener and starts the first query. The clear menu item opens a confirmation
 * dialog with request code 1, answered by the parent's onPositiveButtonClicked. simpleResult is
 * moved onto the main thread, and IntentBuilder opens the screen from a context or either kind of
 * fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;

public final class AlarmListActivity_ extends AlarmListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * onViewChanged is registered on this notifier, and each setContentView overload notifies it.
     */
    private final OnViewChangedNotifier viewChangedNotifier;
    private final Map<Class<?>, Object> beanMap;

    @Override
    public final void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created first because onViewChanged hands it to the list view.
        adapter = new AlarmAdapter();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed after the parent onCreate so cameraInfo and alarmInfos exist when onViewChanged
        // calls refreshAlarms. The notifier has already been restored, but the listener was
        // registered on this instance's notifier, so the call still reaches onViewChanged.
        setContentView(R.layout.simple_pull_list);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        // Notifies after the content is set so onViewChanged can find R.id.listview.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static AlarmListActivity_.IntentBuilder intent(Context context)
    {
        return new AlarmListActivity_.IntentBuilder(context);
    }

    public static AlarmListActivity_.IntentBuilder intent(Fragment fragment)
    {
        return new AlarmListActivity_.IntentBuilder(fragment);
    }

    public static AlarmListActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new AlarmListActivity_.IntentBuilder(fragment);
    }

    @Override
    public final <T> T getBean(Class<T> class1)
    {
        // Unchecked cast; returns null for a class never put.
        return (T) beanMap.get(class1);
    }

    @Override
    public final <T> void putBean(Class<T> class1, T obj)
    {
        beanMap.put(class1, obj);
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.listview);
        listView.setAdapter(adapter);
        // BOTH enables pull-down to restart and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new AlarmListRefreshListener(this));
        // Not overridden here, so this is the same refreshAlarms; it shows the first page as soon
        // as the list is wired.
        super.refreshAlarms();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        // Inflated here because the menu is shown by this class, not by the parent.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == R.id.clear_action)
        {
            // Request code 1 must match the check in onPositiveButtonClicked, or confirming would
            // do nothing.
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.continuedel).setMessage(R.string.isdelalarminfo).setPositiveButtonText(R.string.done_action).setNegativeButtonText(R.string.cancel_action).setRequestCode(1).show();
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    @Override
    protected final void simpleResult(final int code, final String message)
    {
        // Posts the parent simpleResult to the main thread with zero delay, so background callers
        // can report results.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run()
            {
                AlarmListActivity_.super.simpleResult(code, message);
            }
        }, 0L);
    }

    public AlarmListActivity_()
    {
        viewChangedNotifier = new OnViewChangedNotifier();
        beanMap = new HashMap<>();
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<AlarmListActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, AlarmListActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), AlarmListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment)
        {
            super(supportFragment.getActivity(), AlarmListActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public final PostActivityStarter startForResult(int i)
        {
            androidx.fragment.app.Fragment support = this.supportFragment;
            if (support != null)
            {
                support.startActivityForResult(intent, i);
            } else
            {
                Fragment platform = fragment;
                if (platform != null)
                {
                    platform.startActivityForResult(intent, i, lastOptions);
                } else
                if (context instanceof Activity)
                {
                    ActivityLauncher.startActivityForResult((Activity)context, intent, i, lastOptions);
                } else
                {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
