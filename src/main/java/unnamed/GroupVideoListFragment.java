/*
 * Extends the camera video list fragment with a group filter and moves several superclass calls
 * onto other threads, in the AndroidAnnotations style. During onCreate it loads a string array and
 * registers a receiver that takes a group from a broadcast and filters the camera adapter by it.
 * onDestroy unregisters that receiver. The content view is kept from onCreateView to
 * onDestroyView, so view lookups work only in that span. Result callbacks are posted to the UI
 * thread, while share-config checks, hardware updates and smoke refreshes run on the background
 * executor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.GroupInfo;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.ui.VideoListFragmentV2;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupVideoListFragment extends VideoListFragmentV2 implements BeanHolder, HasViews {

    /**
     * Collects the view-changed listeners registered while onCreate has it installed, and fires
     * them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class through putBean and returned by getBean; a class that was never put
     * yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView.
     */
    private View contentView_;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Installs this fragment's notifier so listeners registered during super.onCreate attach
        // to it; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        resStrings = getActivity().getResources().getStringArray(R.array.showsmooth);
        // The action goes into the filter before the receiver is registered, because registration
        // uses the filter as it stands at that moment.
        receiverFilter.addAction("com.seldeno.homca.Filter");
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the receiver stays registered from
        // create to destroy.
        BroadcastManager.getInstance(getActivity()).registerReceiver(groupReceiver, receiverFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed return null instead of
        // failing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked: the caller picks T, and a wrong type only fails where the result
        // is assigned.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets registered listeners bind their views now that internalFindViewById can reach the
        // content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupVideoListFragmentBuilder builder() {
        return new GroupVideoListFragmentBuilder();
    }

    /**
     * Starts empty; because field initializers run before onCreate, the action added there is in
     * place when the receiver is registered.
     */
    private final IntentFilter receiverFilter = new IntentFilter();

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    // Applies the group sent with the filter broadcast to the camera list
    private final BroadcastReceiver groupReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras falls back to an empty bundle, so the group read below
            // becomes null instead of throwing.
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            GroupInfo group = (GroupInfo)data.getSerializable("group");
            GroupVideoListFragment.this.groupInfo = group;
            // Filtering is started with the superclass's group filter action constant, not with
            // user-typed text, after the group field has been updated.
            GroupVideoListFragment.this.cameraAdapter.getFilter().filter(VideoListFragmentV2.groupFilterAction);
        }
    };

    @Override
    public final void onDestroy() {
        // Undoes the registration made in onCreate before the parent tears down its own state.
        BroadcastManager.getInstance(getActivity()).unregisterReceiver(groupReceiver);
        super.onDestroy();
    }

    @Override
    public final void onShareConfigRead(final ServiceResult res, final CameraInfo cam, final int index) {
        // Runs the parent handler on the UI thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                unnamed.GroupVideoListFragment.super.onShareConfigRead(res, cam, index);
            }
        }, 0L);
    }

    @Override
    public final void loadIfVisible() {
        // The parent's load runs on the UI thread only after a 200 ms delay, not at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                unnamed.GroupVideoListFragment.super.loadIfVisible();
            }
        }, 200L);
    }

    @Override
    public final void onHardwareUpdateResult(final String result) {
        // Same UI-thread posting as onShareConfigRead, with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                unnamed.GroupVideoListFragment.super.onHardwareUpdateResult(result);
            }
        }, 0L);
    }

    @Override
    public final void checkShareConfig(final CameraInfo cam, final int index) {
        // Runs the parent check off the UI thread and returns at once. Any throwable is handed to
        // the default uncaught-exception handler rather than left inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    unnamed.GroupVideoListFragment.super.checkShareConfig(cam, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void runHardwareUpdate() {
        // Same background pattern as checkShareConfig, for the parent's hardware update.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    unnamed.GroupVideoListFragment.super.runHardwareUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void onRefreshSmoke() {
        // Same background pattern as checkShareConfig, for the parent's smoke refresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    unnamed.GroupVideoListFragment.super.onRefreshSmoke();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class GroupVideoListFragmentBuilder extends FragmentBuilder<GroupVideoListFragmentBuilder, VideoListFragmentV2> {

        @Override
        public final VideoListFragmentV2 build() {
            // Creates this subclass, hands it the arguments collected by the builder, and returns
            // it as the parent type.
            GroupVideoListFragment fragment_ = new GroupVideoListFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
