/*
 * Extends ShareSetActivity to build its sharing form, read its launch extras, attach the list
 * layout and move its work between threads. onCreate fills the form with a share toggle, a
 * share-account label and a share-password label before calling the parent. Setting the layout
 * then makes onViewChanged bind the ListView, hand it to the form helper and start a background
 * data refresh. Service callbacks are replayed on the UI thread, applyFlag and refreshData run on
 * a background executor, and the nested builder creates intents carrying the camera or
 * smoke-device extras.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.seldeno.homeca.common.services.ServiceResult;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QSection;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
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

public final class ShareSetActivity_
    extends ShareSetActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the view listeners registered during onCreate; each setContentView overload fires
     * it, so onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class; it holds one bean per class, and a later put
     * replaces the earlier one.
     */
    private final Map<Class<?> , Object> initializerBeans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration below lands in it;
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the form is built and before the parent's onCreate, so cameraInfo
        // and smokeDevice are already set when either of them uses these fields.
        loadExtras();
        user = HomecaApplication.instance.getCurrentUser();
        QSection section = new QSection();
        // The whole form is built here, before super.onCreate and before the layout exists;
        // onViewChanged binds it to the list later.
        rootElement.addSection(section);
        section.setKey("camera");
        allowShare = new QBooleanElement(getString(R.string.allowshare), false);
        allowShare.setKey("allowshare");
        section.addElement(allowShare);
        allowShare.setValueObserver(new ShareSetActivity$1(this));
        shareList = new QLabelElement(getString(R.string.shareacc), "");
        shareList.setKey("sharelist");
        section.addElement(shareList);
        shareList.setAction(new ShareSetActivity$2(this));
        QLabelElement pwdSet = passwordLabel = new QLabelElement(getString(R.string.setsharepw), "");
        pwdSet.setKey("sharepwd");
        section.addElement(pwdSet);
        pwdSet.setAction(new ShareSetActivity$3(this));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after super.onCreate, and this triggers onViewChanged; the
        // notifier field still holds this listener even though the global notifier has been
        // restored.
        setContentView(R.layout.simple_listview);
    }

    public static ShareSetActivity_.ShareSetIntentBuilder intent(Context context) {
        return new ShareSetActivity_.ShareSetIntentBuilder(context);
    }

    public static ShareSetActivity_.ShareSetIntentBuilder intent(Fragment fragment) {
        return new ShareSetActivity_.ShareSetIntentBuilder(fragment);
    }

    public static ShareSetActivity_.ShareSetIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShareSetActivity_.ShareSetIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This method is reached only through notifyViewChanged, which means after one of the
        // setContentView calls.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        refreshTitle();
        formHelper.init(this, listView, rootElement);
        // allowShare is created in onCreate before the layout is set, so on that path the refresh
        // starts with the form already built; refreshData returns at once and does its work on a
        // background thread.
        if (allowShare!= null) {
            refreshData();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each key is copied only when present, so a missing extra leaves the field unchanged; the key
     * names match the builder's cameraInfo and smokeDevice setters.
     */
    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null) {
            if (bundle.containsKey("cameraInfo")) {
                cameraInfo = ((CameraInfo)(bundle.getSerializable("cameraInfo")));
            }
            if (bundle.containsKey("smokeDevice")) {
                smokeDevice = ((SmokeDevice)(bundle.getSerializable("smokeDevice")));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again here lets a replacement intent update cameraInfo and
        // smokeDevice.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class with no stored bean; the cast is unchecked.
        return ((T) initializerBeans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        initializerBeans_.put(clazz, bean);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    @Override
    protected void simpleResult(final int statusCode, final String error) {
        // The task is posted to the UI thread with no delay, so callers on a background thread can
        // report results; the parent's method does the actual work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareSetActivity_.super.simpleResult(statusCode, error);
            }

        }
        , 0);
    }

    @Override
    void onServiceResult(final ServiceResult result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareSetActivity_.super.onServiceResult(result);
            }

        }
        , 0);
    }

    @Override
    void onServiceError(final ServiceResult result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareSetActivity_.super.onServiceError(result);
            }

        }
        , 0);
    }

    @Override
    void applyFlag(final boolean checked) {
        // Runs the parent's applyFlag on a background executor and returns at once; anything it
        // throws is passed to the thread's default uncaught-exception handler instead of being
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareSetActivity_.super.applyFlag(checked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    void refreshData() {
        // Uses the same pattern as applyFlag: the parent's refresh runs off the UI thread, and any
        // failure goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareSetActivity_.super.refreshData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * Builds the Intent that opens ShareSetActivity_ and remembers which kind of fragment, if any,
     * started it, so the result goes back to that fragment.
     */
    public static final class ShareSetIntentBuilder
        extends ActivityIntentBuilder<ShareSetActivity_.ShareSetIntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public ShareSetIntentBuilder(Context context) {
            super(context, ShareSetActivity_.class);
        }

        public ShareSetIntentBuilder(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when this constructor is called.
            super(fragment.getActivity(), ShareSetActivity_.class);
            fragment_ = fragment;
        }

        public ShareSetIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShareSetActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Result delivery follows the caller: a support fragment is tried first, then a platform
         * fragment, then an Activity context. Any other context can only start the activity
         * plainly, so requestCode is dropped on that path. The support-fragment path does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Stored under the key that loadExtras reads, so the launched activity receives it as
         * cameraInfo.
         */
        public ShareSetActivity_.ShareSetIntentBuilder cameraInfo(CameraInfo cameraInfo) {
            return super.extra("cameraInfo", cameraInfo);
        }

        public ShareSetActivity_.ShareSetIntentBuilder smokeDevice(SmokeDevice smokeDevice) {
            return super.extra("smokeDevice", smokeDevice);
        }

    }

}
