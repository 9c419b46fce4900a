/*
 * Extends PlayActivity with the AndroidAnnotations wiring for view binding, intent extras and a
 * launch-intent builder. onCreate reads the "videoPath" extra before the parent runs, then sets
 * the activity_video layout. Every setContentView overload fires this instance's notifier, which
 * calls onViewChanged; that method looks up the player, subtitle and control views into the
 * parent's fields and then runs afterViews. PlayActivityIntentBuilder writes the same "videoPath"
 * key that loadIntentExtras reads, so the two must stay in step. Beans are kept in a per-instance
 * map keyed by class.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import org.dync.ijkplayerlib.widget.media.IjkVideoView;
import org.dync.subtitleconverter.SubtitleView;

import unnamed.ActivityLauncher;

public final class PlayActivity_ extends PlayActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. onCreate makes it the current one so that registering this
     * activity as a listener attaches here and not to whichever notifier was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder, with one entry per class, so calling putBean again with the same
     * class replaces the old object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public PlayActivity_()
    {
    }

    public static PlayActivityIntentBuilder intent(Context context)
    {
        return new PlayActivityIntentBuilder(context);
    }

    public static PlayActivityIntentBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new PlayActivityIntentBuilder(fragment);
    }

    public static PlayActivityIntentBuilder intent(Fragment fragment)
    {
        return new PlayActivityIntentBuilder(fragment);
    }

    public final void onCreate(Bundle bundle)
    {
        // Swap in this activity's notifier and keep the previous one so it can be put back after
        // the parent's onCreate; the register call below depends on this swap happening first.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so that videoPath is already set while the
        // parent's onCreate runs.
        loadIntentExtras();
        super.onCreate(bundle);
        // Restore the notifier that was current before, so later registrations elsewhere are not
        // routed to this activity.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout here triggers onViewChanged, so the view fields are bound and
        // afterViews runs after the parent's onCreate has returned.
        setContentView(R.layout.activity_video);
    }

    /**
     * Schedules the parent's simpleResult on the main thread through UiThreadExecutor, with an
     * empty id and zero delay.
     */
    protected final void simpleResult(final int requestCode, final String message)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public final void run()
            {
                PlayActivity_.super.simpleResult(requestCode, message);
            }

        }, 0L);
    }

    /**
     * Each setContentView overload calls the parent first and notifies afterwards, so the views
     * found in onViewChanged belong to the content just set.
     */
    public final void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reading the extras keeps videoPath in step with an intent that replaces the one used at
     * creation.
     */
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    /**
     * HasViews lookup used by onViewChanged; it returns null when no view has the id, and that
     * leaves the matching field null.
     */
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    /**
     * Returns null when no bean was stored for the class; the cast is unchecked and relies on
     * putBean having stored an object of that type.
     */
    public final <T> T getBean(Class<T> class1)
    {
        return (T) beans_.get(class1);
    }

    public final void onViewChanged(HasViews hasviews)
    {
        // Each lookup assigns one parent field by id. A missing id leaves the field null, while a
        // view of another type fails the cast with ClassCastException.
        videoView = (IjkVideoView)hasviews.internalFindViewById(R.id.video_view);
        subtitleView = (SubtitleView)hasviews.internalFindViewById(R.id.subtitleView);
        videoCover = (ImageView)hasviews.internalFindViewById(R.id.video_cover);
        statusText = (TextView)hasviews.internalFindViewById(R.id.app_video_status_text);
        replayIcon = (ImageView)hasviews.internalFindViewById(R.id.app_video_replay_icon);
        replayBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_replay);
        netTieIcon = (TextView)hasviews.internalFindViewById(R.id.app_video_netTie_icon);
        netTieBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_netTie);
        speedText = (TextView)hasviews.internalFindViewById(R.id.app_video_speed);
        loadingBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_loading);
        volumeIcon = (ImageView)hasviews.internalFindViewById(R.id.app_video_volume_icon);
        volumeText = (TextView)hasviews.internalFindViewById(R.id.app_video_volume);
        volumeBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_volume_box);
        brightnessIcon = (ImageView)hasviews.internalFindViewById(R.id.app_video_brightness_icon);
        brightnessText = (TextView)hasviews.internalFindViewById(R.id.app_video_brightness);
        brightnessBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_brightness_box);
        fastForwardText = (TextView)hasviews.internalFindViewById(R.id.app_video_fastForward);
        fastForwardTargetText = (TextView)hasviews.internalFindViewById(R.id.app_video_fastForward_target);
        fastForwardAllText = (TextView)hasviews.internalFindViewById(R.id.app_video_fastForward_all);
        fastForwardBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_fastForward_box);
        centerBox = (FrameLayout)hasviews.internalFindViewById(R.id.app_video_center_box);
        playIcon = (ImageView)hasviews.internalFindViewById(R.id.play_icon);
        currentTimeText = (TextView)hasviews.internalFindViewById(R.id.tv_current_time);
        seekBar = (SeekBar)hasviews.internalFindViewById(R.id.seekbar);
        totalTimeText = (TextView)hasviews.internalFindViewById(R.id.tv_total_time);
        changeScreenIcon = (ImageView)hasviews.internalFindViewById(R.id.img_change_screen);
        bottomLayout = (LinearLayout)hasviews.internalFindViewById(R.id.ll_bottom);
        videoViewLayout = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_video_view_layout);
        videoBox = (LinearLayout)hasviews.internalFindViewById(R.id.app_video_box);
        // afterViews is called last, so it sees every field above already assigned.
        afterViews();
    }

    public final <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    private void loadIntentExtras()
    {
        // When the intent has no extras, or they lack the key, videoPath keeps its previous value
        // instead of being cleared.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("videoPath"))
                videoPath = bundle.getString("videoPath");
        }
    }


    public static final class PlayActivityIntentBuilder extends ActivityIntentBuilder<PlayActivityIntentBuilder>
    {

        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        /**
         * Launches in priority order: support fragment, platform fragment, an Activity context,
         * and otherwise a plain startActivity. In that last case the request code is not used and
         * no result comes back. The support-fragment branch passes no options bundle.
         */
        public final PostActivityStarter startForResult(int i)
        {
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
            } else
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityLauncher.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the path under "videoPath", the key that loadIntentExtras reads back.
         */
        public final PlayActivityIntentBuilder mVideoPath(String s)
        {
            return super.extra("videoPath", s);
        }


        public PlayActivityIntentBuilder(Context context)
        {
            super(context, PlayActivity_.class);
        }

        /**
         * The fragment constructors take their context from getActivity() and keep the fragment so
         * that startForResult can deliver the result to it.
         */
        public PlayActivityIntentBuilder(android.app.Fragment fragment)
        {
            super(fragment.getActivity(), PlayActivity_.class);
            this.fragment = fragment;
        }

        public PlayActivityIntentBuilder(androidx.fragment.app.Fragment supportfragment)
        {
            super(supportfragment.getActivity(), PlayActivity_.class);
            supportFragment = supportfragment;
        }
    }

}
