/*
 * Runs the bind-smoke screen: it reads the cameraInfo extra, builds the form sections into root
 * and registers a receiver for location broadcasts. Once the layout is set, it binds listView to
 * the form and starts location. The scan button requests the camera permission and launches
 * CaptureActivity with request code 0, whose result fills the "sn" entry. The bind button checks
 * the form and calls doBind, which this class moves to a background executor, while onBindResult
 * and simpleResult are moved back to the UI thread. onDestroy undoes the receiver registration and
 * stops location.
 */
package com.seldeno.homeca.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.HLocation;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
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
import unnamed.BroadcastManager;
import unnamed.PermissionHelper;

public final class BindSmokeActivity_ extends BindSmokeActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public BindSmokeActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current and registers this activity on it, so the later
        // setContentView reaches onViewChanged; the previous notifier is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs before super.onCreate and before setContentView, so root already holds its
        // sections when onViewChanged hands it to formHelper.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.simple_listview);
    }

    private void init_(Bundle savedInstanceState) {
        readCameraInfo();
        // The action is added before the receiver is registered at the end of init_, so the filter
        // already matches location broadcasts at registration.
        filter.addAction("com.homeca.location");
        user = HomecaApplication_.getInstance().getCurrentUser();

        //init sections
        QSection section = new QSection();
        root.addSection(section);

        QEntryElement entry = new QEntryElement(getString(R.string.sn), "");
        section.addElement(entry);
        entry.setKey("sn");
        // The pattern ".+" matches only a value with at least one character.
        entry.setRegExp(".+");
        entry.setButtonText(getString(R.string.scan));
        entry.setButtonAction(new IQButtonAction() {
            @Override
            public void onButtonAction(QElement element, QViewItem item) {
                // Opens the scanner only after the camera permission is granted; request code 0 is
                // the one onActivityResult handles to copy the scanned value into this entry.
                BindSmokeActivity_.this.checkSelfPermission(new String[]{Manifest.permission.CAMERA}, true,
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void granted() {
                                Intent cameraIntent = new Intent(BindSmokeActivity_.this, CaptureActivity.class);
                                startActivityForResult(cameraIntent, 0);
                            }

                            @Override
                            public void refused() {

                            }
                        });
            }
        });

        QEntryElement nameEntry = new QEntryElement(getString(R.string.name), "");
        section.addElement(nameEntry);
        nameEntry.setKey("name");
        nameEntry.setRegExp(".+");

        QButtonElement bindBtn = new QButtonElement(this.getString(R.string.activity_bind_smoke));
        bindBtn.setKey("bind");
        section.addElement(bindBtn);

        bindBtn.setAction(new IQAction() {
            @Override
            public void onAction(QElement element, QViewItem itemView) {
                // Progress is shown only when the form check passes; onBindResult dismisses it on
                // success and on failure unless the activity is finishing.
                if (formHelper.simpleCheckItems()) {
                    showProgress(getString(R.string.submitloading));
                    doBind();
                }
            }
        });


        // Adds a second, empty section keyed "actions"; nothing is placed in it here.
        QSection bottomSection = new QSection();
        root.addSection(bottomSection);
        bottomSection.setKey("actions");
        BroadcastManager.getInstance(this).registerReceiver(locationReceiver, filter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener after the content is set, so
        // onViewChanged can find R.id.listview.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Each returns a builder that targets this subclass, the class that sets the layout and wires
     * the form.
     */
    public static BindSmokeIntentBuilder intent(Context context) {
        return new BindSmokeIntentBuilder(context);
    }

    public static BindSmokeIntentBuilder intent(android.app.Fragment supportFragment) {
        return new BindSmokeIntentBuilder(supportFragment);
    }

    public static BindSmokeIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new BindSmokeIntentBuilder(fragment);
    }

    @SuppressWarnings("unchecked")
    public static class BindSmokeIntentBuilder
            extends ActivityIntentBuilder<BindSmokeActivity_.BindSmokeIntentBuilder> {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public BindSmokeIntentBuilder(Context context) {
            super(context, BindSmokeActivity_.class);
        }

        public BindSmokeIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), BindSmokeActivity_.class);
            this.fragment = fragment;
        }

        public BindSmokeIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BindSmokeActivity_.class);
            this.supportFragment = fragment;
        }

        @Override()
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context;
            // any other context gets plain startActivity, so the request code is dropped there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        public BindSmokeIntentBuilder cameraInfo(CameraInfo cameraInfo) {
            // Stored under "cameraInfo", the same key readCameraInfo looks up.
            return super.extra("cameraInfo", cameraInfo);
        }

    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the layout is set: binds the list view to formHelper with the already built
        // root, then starts location, which the receiver registered in init_ listens for.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));

        formHelper.init(this, listView, root);

        HomecaApplication.instance.initLocation(this);
    }

    private void readCameraInfo() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no "cameraInfo" key, cameraInfo keeps its previous value; if that is
        // null, doBind sends an empty string.
        if (extras_ != null) {
            if (extras_.containsKey("cameraInfo")) {
                this.cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Rereads the extra so a replaced intent also replaces cameraInfo.
        readCameraInfo();
    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in init_ and the location start made in onViewChanged
        // before the base teardown.
        BroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        HomecaApplication_.getInstance().stopLocation();
        super.onDestroy();
    }

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "location" extra replaces the current value, and stopLocation is called on each
            // receipt.
            BindSmokeActivity_.this.location = (HLocation) intent.getSerializableExtra("location");
            HomecaApplication_.getInstance().stopLocation();
        }
    };
    /**
     * Field initializers run at construction, so filter and locationReceiver exist before init_
     * uses them in onCreate.
     */
    private final IntentFilter filter = new IntentFilter();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the scanner, is handled; the "ddns" extra becomes the "sn" value,
        // and refreshView redraws that row.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    QLabelElement element = (QLabelElement) root.elementWithKey("sn");
                    element.setValue(data.getStringExtra("ddns"));
                    element.refreshView();
                }
                break;
        }
    }

    @Override
    protected void simpleResult(final int code, final String msg) {
        // Posts the base call to the UI thread with zero delay, so callers on any thread reach it
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BindSmokeActivity_.super.simpleResult(code, msg);
            }
        }, 0L);
    }

    @Override
    void onBindResult(final ServiceResult2<String> rslt) {
        // doBind calls this from the background task; the post moves the toast, broadcast and
        // finish onto the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BindSmokeActivity_.super.onBindResult(rslt);
            }
        }, 0L);
    }

    @Override
    void doBind() {
        // The base doBind, which calls SmokeApi.bind, runs on BackgroundExecutor; any throwable is
        // handed to the default uncaught exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BindSmokeActivity_.super.doBind();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
