/*
 * Backs a screen for editing a camera share: it reads the "data" share model and "cameraInfo" from
 * the launch intent and builds a one-section form with name, password, end time and a done button,
 * all before the base class's onCreate runs. Setting the simple_listview layout fires
 * onViewChanged. That binds the list view, hands it to formHelper and starts loading the share.
 * loadShare, saveShare and closeShare run their base-class work on BackgroundExecutor threads.
 * Their result callbacks (onShareLoaded, onSaveResult, simpleResult) are posted back to the UI
 * thread. IntentBuilder_ builds and launches intents carrying the two extras.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.model.DateTimeWheelPanType;
import com.ixtevan.sjkd.lsb.R;

import java.util.Calendar;
import java.util.Date;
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

/**
 * 编辑共享信息
 */
public final class WeixinShareEditActivity_
        extends WeixinShareEditActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Every setContentView overload notifies this instance, which is how onViewChanged runs once a
     * layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; getBean returns null for any class that was never put.
     */
    private final Map<Class<?> , Object> initializerBeans = new HashMap<Class<?> , Object> ( );
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is swapped in, listeners registered during init_ and super.onCreate
        // attach to this activity's notifier; the earlier one is put back afterwards so later
        // registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs before super.onCreate, so the extras and form elements already exist when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overridden setContentView still notifies
        // onViewChangedNotifier_, which calls onViewChanged.
        setContentView(R.layout.simple_listview);
    }

	@SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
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

    public static WeixinShareEditActivity_.IntentBuilder_ intent(Context context) {
        return new WeixinShareEditActivity_.IntentBuilder_(context);
    }

    public static WeixinShareEditActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WeixinShareEditActivity_.IntentBuilder_(fragment);
    }

    public static WeixinShareEditActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WeixinShareEditActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> cls) {
        return ((T) initializerBeans.get(cls));
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        initializerBeans.put(cls, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks R.id.listview this is null, and that null is what formHelper.init
        // receives.
        this.listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        formHelper.init(this, this.listView, this.rootElement);
        // The progress message is shown first because loadShare only queues background work and
        // returns at once.
        showProgress(getString(R.string.query_info));
        loadShare();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cancel_share, menu);
        // The cancel item is kept in shareMenuItem so other code can reach it after the menu is
        // built.
        this.shareMenuItem = menu.findItem(R.id.cancel_action);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cancel item shows progress, queues closeShare on a background thread and returns
        // true to consume the event; every other item goes to the base class.
        if (item.getItemId() == R.id.cancel_action) {
            showProgress(getString(R.string.cancel_share));
            closeShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init_(Bundle savedInstanceState) {
        // The form below reads shareModel, so the extras must be loaded first.
        loadExtras();
        QSection section = new QSection();
        rootElement.addSection(section);
        // A null camera name is shown as an empty entry.
        QEntryElement nameElement = new QEntryElement(getString(R.string.share_name),
                shareModel.getCameraName() == null ? "" : shareModel.getCameraName());
        section.addElement(nameElement);
        nameElement.setKey("CameraName");
        // ".+" requires at least one character.
        nameElement.setRegExp(".+");
        QEntryElement passwordElement = new QEntryElement(getString(R.string.share_password),
                shareModel.getSharePassword() != null ? shareModel.getSharePassword() : "");
        section.addElement(passwordElement);
        passwordElement.setKey("SharePassword");
        // Masks the typed text as a password.
        passwordElement.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The start time is always reset to the moment the screen opens, replacing any value from
        // the extra.
        shareModel.setStartTime(new Date());
        // the share may last at most one day from now
        Calendar maxEnd = Calendar.getInstance();
        // Opened at 10:00, maxEnd becomes 10:00 on the next day.
        maxEnd.add(Calendar.DATE, 1);
        // An end time already in the model is kept; only a missing one defaults to the one-day
        // limit.
        if (shareModel.getEndTime() == null) {
            shareModel.setEndTime(maxEnd.getTime());
        }
        QDateTimePickerElement endTimeElement = new QDateTimePickerElement(getString(R.string.share_start),
                DateTimeWheelPanType.DateTime, shareModel.getEndTime());
        section.addElement(endTimeElement);
        endTimeElement.setKey("EndTime");
        endTimeElement.setRegExp(".+");
        // The picker is bounded from now to now plus one day.
        endTimeElement.setMinDate(shareModel.getStartTime());
        endTimeElement.setMaxDate(maxEnd.getTime());
        QButtonElement doneButton = new QButtonElement(getString(R.string.done_action));
        section.addElement(doneButton);
        doneButton.setAction(new SaveShareAction(this));
    }

    /**
     * Missing extras leave both fields unchanged, and a missing key leaves only that field
     * unchanged.
     */
    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("data")) {
                shareModel = ((WeixinShareModel) extras_.getSerializable("data"));
            }
            if (extras_.containsKey("cameraInfo")) {
                cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the two fields are reloaded here; the form elements built in init_ keep the values
        // they were created with.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    protected void simpleResult(final int id, final String title) {
        // Posting with zero delay lets background work call this; the base method always runs on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WeixinShareEditActivity_.super.simpleResult(id, title);
            }

        }
        , 0L);
    }

    @Override
    void onSaveResult(final ServiceResult2<String> result) {
        // Delivers the save result to the base handler on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WeixinShareEditActivity_.super.onSaveResult(result);
            }

        }
        , 0L);
    }

    @Override
    void onShareLoaded(final ServiceResult2<WeixinShareModel> result) {
        // Delivers the loaded share to the base handler on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WeixinShareEditActivity_.super.onShareLoaded(result);
            }

        }
        , 0L);
    }

    @Override
    void saveShare() {
        // The base saveShare runs off the UI thread. Any Throwable is passed to the default
        // uncaught-exception handler so it is not swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WeixinShareEditActivity_.super.saveShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadShare() {
        // Same background pattern as saveShare; it is started from onViewChanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WeixinShareEditActivity_.super.loadShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void closeShare() {
        // Same background pattern; it is started from the cancel menu item.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WeixinShareEditActivity_.super.closeShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * At most one of fragment_ and supportFragment_ is set, depending on the constructor used.
     */
    public static final class IntentBuilder_
            extends ActivityIntentBuilder<WeixinShareEditActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, WeixinShareEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WeixinShareEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), WeixinShareEditActivity_.class);
            supportFragment_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then context. A fragment
            // launch sends the result to that fragment.
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context can only start the screen; requestCode is not used on
                    // this path.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Key "data" matches the key read in loadExtras.
         */
        public WeixinShareEditActivity_.IntentBuilder_ data(WeixinShareModel data) {
            return super.extra("data", data);
        }

        /**
         * Key "cameraInfo" matches the key read in loadExtras.
         */
        public WeixinShareEditActivity_.IntentBuilder_ cameraInfo(CameraInfo cameraInfo) {
            return super.extra("cameraInfo", cameraInfo);
        }

    }

}
