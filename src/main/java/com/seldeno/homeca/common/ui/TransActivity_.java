/*
 * Before the base onCreate runs, the activity registers itself with its own notifier and calls
 * afterInject. It then sets the transactivity layout, which runs onViewChanged. That binds the
 * frame, video, controler, time, isRecording and window fields, wires the takepic and record
 * buttons to takePic and record, and then calls afterViews. onStageChanged and simpleResult are
 * posted to the main thread before they reach the base class. The static intent(...) methods
 * return a builder that starts this screen from a context or a fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public final class TransActivity_ extends TransActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A raw HashMap keyed by class; getBean returns null for a class that was never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static TransActivityIntentBuilder intent(Context context)
    {
        return new TransActivityIntentBuilder(context);
    }

    public static TransActivityIntentBuilder intent(Fragment fragment)
    {
        return new TransActivityIntentBuilder(fragment);
    }

    public static TransActivityIntentBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new TransActivityIntentBuilder(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // afterInject runs before super.onCreate and before any layout exists, so it must not
        // touch the view fields.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Set after the previous notifier is restored; the override still notifies this activity's
        // own notifier, which binds the views.
        setContentView(R.layout.transactivity);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // A missing id leaves the field null, and a view of the wrong type throws
        // ClassCastException here.
        frame = (RelativeLayout)hasviews.internalFindViewById(R.id.frame);
        video = (RelativeLayout)hasviews.internalFindViewById(R.id.video);
        controler = (LinearLayout)hasviews.internalFindViewById(R.id.controler);
        time = (TextView)hasviews.internalFindViewById(R.id.time);
        isRecording = (TextView)hasviews.internalFindViewById(R.id.isRecording);
        window = (SurfaceView)hasviews.internalFindViewById(R.id.window);
        View takepic = hasviews.internalFindViewById(R.id.takepic);
        // The buttons are optional; a layout without them just gets no click handler.
        if(takepic != null)
            takepic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    takePic();
                }

            }
);
        View record = hasviews.internalFindViewById(R.id.record);
        if(record != null)
            record.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    TransActivity_.this.record();
                }

            }
);
        // Runs only after every field above is bound, and again after each content view change.
        afterViews();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onStageChanged(final int stage, final int state)
    {
        // The values are captured in the runnable and handed to the base method on the main
        // thread, whichever thread reported the change.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                TransActivity_.super.onStageChanged(stage, state);
            }

        }
, 0L);
    }

    @Override
    protected void simpleResult(final int code, final String msg)
    {
        // Posted with no delay, like onStageChanged, so results from background work reach the
        // base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                TransActivity_.super.simpleResult(code, msg);
            }

        }
, 0L);
    }

    public static final class TransActivityIntentBuilder extends ActivityIntentBuilder<TransActivityIntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // The checks run in a fixed order: androidx fragment, then platform fragment, then an
            // Activity context, then a plain start. The androidx path passes no lastOptions.
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
            } else
            if(fragment != null)
            {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else
            if(context instanceof Activity)
            {
                ActivityLauncher.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                // A non-Activity context cannot receive a result, so the request code is not used
                // here.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public TransActivityIntentBuilder(Context context1)
        {
            super(context1, TransActivity_.class);
        }

        public TransActivityIntentBuilder(Fragment fragment1)
        {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment1.getActivity(), TransActivity_.class);
            fragment = fragment1;
        }

        public TransActivityIntentBuilder(androidx.fragment.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), TransActivity_.class);
            supportFragment = fragment1;
        }
    }

}
