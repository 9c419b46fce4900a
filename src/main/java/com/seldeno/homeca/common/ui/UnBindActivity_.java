/*
 * Runs a phone-verified unbind screen: a one-section form holds a phone entry, a dynamic-code
 * entry whose button requests a code, and a done button bound to the unbind action. In onCreate,
 * init_ reads intent extras and the current user and builds the form before the parent's onCreate
 * runs. Setting the layout fires onViewChanged, which finds the list view and hands it and the
 * form to formHelper. Work reached through unbindDevice and fetchDynamicCode runs on a background
 * executor, and the result methods are posted back to the main thread. IntentBuilder writes the
 * same extra keys that loadIntentExtras_ reads.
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

import com.seldeno.homeca.common.bean.SmokeDevice;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.RegexHelper;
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

public final class UnBindActivity_
    extends UnBindActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Instance-owned notifier: the setContentView overrides use it directly, so it still fires
     * after onCreate restores the previous global notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry behind getBean and putBean; an absent key yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier only while init_ and the parent's onCreate run, and
        // puts the previous one back afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after init_ has filled rootElement, so the onViewChanged it triggers gives
        // formHelper a complete form.
        setContentView(R.layout.simple_listview);
    }

    /**
     * Extras are loaded first so deviceCode and smokeDevice are set before the form's actions can
     * be used.
     */
    private void init_(Bundle savedInstanceState) {
        loadIntentExtras_();
        user = HomecaApplication.instance.getCurrentUser();
        lastPhone = user.getNormalUsercelid();
        // Only prefill the phone entry with a valid mobile number
        if (!RegexHelper.matches(lastPhone, "(\\+\\d+)?1\\d{10}$")) {
            lastPhone = "";
        }
        QSection section = new QSection();
        rootElement.addSection(section);
        QEntryElement phoneElement = new QEntryElement(getString(R.string.regtel), lastPhone);
        section.addElement(phoneElement);
        phoneElement.setKey("usercelid");
        // The entry accepts exactly eleven digits, with no prefix, spaces or separators.
        phoneElement.setRegExp("^\\d{11}$");
        // The observer gets this activity, so phone edits can reach it while the form is live.
        phoneElement.setValueObserver(new MobileChangedObserver(this));
        QEntryElement codeElement = new QEntryElement(getString(R.string.regcode), "");
        section.addElement(codeElement);
        codeElement.setKey("dynamiccode");
        // Any non-empty code passes this check.
        codeElement.setRegExp(".+");
        codeElement.setButtonText(getString(R.string.reggetcode));
        codeElement.setButtonAction(new DynamicCodeButtonAction(this));
        QButtonElement doneElement = new QButtonElement(getString(R.string.done_action));
        section.addElement(doneElement);
        doneElement.setAction(new UnbindAction(this));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller asking for the wrong view type gets a ClassCastException where
        // the result is assigned.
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

    public static UnBindActivity_.IntentBuilder intent(Context context) {
        return new UnBindActivity_.IntentBuilder(context);
    }

    public static UnBindActivity_.IntentBuilder intent(Fragment fragment) {
        return new UnBindActivity_.IntentBuilder(fragment);
    }

    public static UnBindActivity_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new UnBindActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Requires R.id.listview in the current layout; the form is rendered into this list.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        getSupportActionBar().setTitle(R.string.dele_cam);
        formHelper.init(this, listView, rootElement);
    }

    /**
     * Fields keep their earlier values when a key is absent, and nothing changes when the intent
     * carries no extras.
     */
    private void loadIntentExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("camerain")) {
                this.deviceCode = extras_.getString("camerain");
            }
            if (extras_.containsKey("smokeDevice")) {
                // The extra must have been stored as a Serializable SmokeDevice, as
                // IntentBuilder.smokeDevice does.
                this.smokeDevice = ((SmokeDevice) extras_.getSerializable("smokeDevice"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent updates deviceCode and smokeDevice.
        loadIntentExtras_();
    }

    @Override
    protected void simpleResult(final int resultCode, final String message) {
        // Hands the parent's handling to the main thread, so background tasks can report results
        // through this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnBindActivity_.super.simpleResult(resultCode, message);
            }


        }
        , 0);
    }

    @Override
    void showUnbindResult(final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnBindActivity_.super.showUnbindResult(success);
            }


        }
        , 0);
    }

    @Override
    void showFetchResult(final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UnBindActivity_.super.showFetchResult(success);
            }


        }
        , 0);
    }

    @Override
    void unbindDevice() {
        // Moves the parent's unbind work onto the background executor, so the caller returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UnBindActivity_.super.unbindDevice();
                } catch (Throwable e) {
                    // Passes any Throwable to the default uncaught handler, so the failure
                    // surfaces outside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    @Override
    void fetchDynamicCode(final String phone) {
        // The phone is captured as a final parameter so the background task sees the value passed
        // at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UnBindActivity_.super.fetchDynamicCode(phone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    /**
     * Builds the launch intent; camerain and smokeDevice write the keys loadIntentExtras_ reads
     * back.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<UnBindActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, UnBindActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), UnBindActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UnBindActivity_ .class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        Activity actualActivity = ((Activity)(context));
                        ActivityLauncher.startActivityForResult(actualActivity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public UnBindActivity_.IntentBuilder camerain(String camerain) {
            return super.extra("camerain", camerain);
        }

        public UnBindActivity_.IntentBuilder smokeDevice(SmokeDevice smokeDevice) {
            return super.extra("smokeDevice", smokeDevice);
        }

    }

}
