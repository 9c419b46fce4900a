/*
 * Extends NewOpenCloudActivity so that the parent's form is built before the parent's own onCreate
 * runs. onCreate reads the camera info extra, fetches the current user and makes a CloudService
 * for that username. It then fills rootElement with a phone entry, a plan selector and a submit
 * button, and attaches the layout only after super.onCreate. onViewChanged binds the list view to
 * that form and, when the camera's cloud state is ORDERED, starts loading the cloud SMS. The plan
 * selector round-trips through OpenCloudListActivity under request code 1, and cloud work runs in
 * the background with its results reposted to the UI thread. The builder carries the camera info
 * under the same extra key that loadCameraInfo reads.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.ServiceResult;
import com.valratix.quickform.element.QAction;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.RegexHelper;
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
import unnamed.CloudService;

public final class NewOpenCloudActivity_
    extends NewOpenCloudActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Instance notifier that the setContentView overrides fire even after the static notifier has
     * been restored in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must run before onViewChanged, which reads cameraInfo's cloud state.
        loadCameraInfo();
        user = HomecaApplication_.getInstance().getCurrentUser();
        // cloudService is bound to the username of the user fetched on the line above.
        cloudService = new CloudService(this, user.getUsername());
        String tel = "";
        // The pattern allows an optional plus-and-digits prefix, then 1 and ten digits at the end.
        // For example, 10000000000 fits (1 then ten zeros), so the username pre-fills the phone
        // field; otherwise the field starts empty.
        if (RegexHelper.matches(user.getUsername(), "(\\+\\d+)?1\\d{10}$")) {
            tel = user.getUsername();
        }
        QSection section = new QSection();
        rootElement.addSection(section);
        QEntryElement myPhoneNumber = new QEntryElement(getString(R.string.telecom), tel);
        section.addElement(myPhoneNumber);
        myPhoneNumber.setKey("tel");
        // The same pattern is set on the entry, so whatever the user types is held to the format
        // used for pre-filling.
        myPhoneNumber.setRegExp("(\\+\\d+)?1\\d{10}$");
        myPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        QLabelElement opCloudSet = new QLabelElement("type");
        section.addElement(opCloudSet);
        opCloudSet.setTitle(getString(R.string.opencloudset));
        // Starts the plan at 1; the describer below maps 1 and 2 to text.
        opCloudSet.setValue(1);
        opCloudSet.setDescriber(new QLabelElement.LabelDescriber() {
            @Override
            public String getTextRepresentation(QLabelElement sender) {
                String rep = "";
                Integer superFilterSet = ((Integer) sender.getValue());
                // Value 1 shows plan_0 text and 2 shows plan_1 text; any other value shows an
                // empty string.
                if (superFilterSet == 1) {
                    rep = getString(R.string.openclound_alternative_plan_0);
                } else {
                    if (superFilterSet == 2) {
                        rep = getString(R.string.openclound_alternative_plan_1);
                    }
                }
                return rep;
            }
        }
        );
        opCloudSet.setAction(new QAction() {
            @Override
            public void handle() {
                // The row is looked up again by its key "type", so the handler reads the current
                // value instead of the one captured at build time.
                QLabelElement l = ((QLabelElement) rootElement.elementWithKey("type"));
                Intent i = new Intent(NewOpenCloudActivity_.this, OpenCloudListActivity.class);
                i.putExtra("set", ((Integer) l.getValue()));
                // Request code 1 pairs with the case 1 branch in onActivityResult, which reads the
                // chosen plan back from the "set" extra.
                startActivityForResult(i, 1);
            }
        }
        );
        QButtonElement openCloudFromPhone = new QButtonElement(getString(R.string.open_mobile));
        openCloudFromPhone.setKey("sms");
        section.addElement(openCloudFromPhone);
        openCloudFromPhone.setAction(new QAction() {
            @Override
            public void handle() {
                // Progress is shown on the UI thread before createCloud moves the work to the
                // background.
                showProgress(getString(R.string.sendingOpenCloudReq));
                createCloud();
            }
        }
        );
        QSection actions = new QSection();
        rootElement.addSection(actions);
        // Keyed "actions" so the parent can find this initially empty section by key.
        actions.setKey("actions");
        // Reports RESULT_OK to the caller unless a later setResult changes it.
        setResult(Activity.RESULT_OK);
        // The form is built before this call, so rootElement already holds both sections when the
        // parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the static notifier is restored, yet onViewChanged still fires, because the
        // setContentView override notifies through the instance field.
        setContentView(R.layout.simple_listview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    public static NewOpenCloudActivityBuilder intent(Context context) {
        return new NewOpenCloudActivityBuilder(context);
    }

    public static NewOpenCloudActivityBuilder intent(android.app.Fragment fragment) {
        return new NewOpenCloudActivityBuilder(fragment);
    }

    public static NewOpenCloudActivityBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new NewOpenCloudActivityBuilder(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals",
        "SameParameterValue"
    })
    public final<T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public final<T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        // getSupportActionBar is non-null only once the content view is attached, which holds here
        // because this runs from setContentView.
        getSupportActionBar().setTitle(getString(R.string.opencloud));
        // Attaches the form built in onCreate to the list view just found.
        formHelper.init(this, listView, rootElement);
        // Relies on cameraInfo having come from the intent extras; the SMS load starts only for an
        // ORDERED cloud state, and its result comes back through onCloudSmsLoaded on the UI
        // thread.
        if (cameraInfo.getCloudstate() == CameraInfo.CloudState.ORDERED) {
            showProgress(getString(R.string.query_info));
            loadCloudSms();
        }
    }

    private void loadCameraInfo() {
        Bundle extras_ = getIntent().getExtras();
        // Leaves cameraInfo as it was when there are no extras or the key is absent.
        if (extras_!= null) {
            if (extras_.containsKey("cameraInfo")) {
                cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads so that a replacement intent's camera info overrides the earlier one.
        loadCameraInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1 :
                if (resultCode == RESULT_OK) {
                    QLabelElement l = ((QLabelElement) rootElement.elementWithKey("type"));
                    // A missing "set" extra falls back to plan 1; refreshView redraws the row so
                    // the describer shows the new plan text.
                    l.setValue(data.getIntExtra("set", 1));
                    l.refreshView();
                }
                break;
        }
    }

    @Override
    protected final void simpleResult(final int service, final String result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewOpenCloudActivity_.super.simpleResult(service, result);
            }
        }
        , 0);
    }

    @Override
    final void onCreateCloudResult(final ServiceResult result) {
        // Results from the background createCloud call arrive here and are passed to the parent on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewOpenCloudActivity_.super.onCreateCloudResult(result);
            }
        }
        , 0);
    }

    @Override
    final void onCloudSmsLoaded(final ServiceResult result) {
        // Same UI-thread handoff as onCreateCloudResult, for the SMS query started in
        // onViewChanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewOpenCloudActivity_.super.onCloudSmsLoaded(result);
            }
        }
        , 0);
    }

    @Override
    final void createCloud() {
        // The parent's cloud creation runs off the UI thread; any Throwable goes to the default
        // uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewOpenCloudActivity_.super.createCloud();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    final void loadCloudSms() {
        // Background counterpart of the load started in onViewChanged, with the same error routing
        // as createCloud.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewOpenCloudActivity_.super.loadCloudSms();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class NewOpenCloudActivityBuilder
        extends ActivityIntentBuilder<NewOpenCloudActivityBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public NewOpenCloudActivityBuilder(Context context) {
            super(context, NewOpenCloudActivity_.class);
        }

        public NewOpenCloudActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), NewOpenCloudActivity_.class);
            fragment_ = fragment;
        }

        public NewOpenCloudActivityBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewOpenCloudActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment, then the platform fragment, then an Activity
            // context, and last a plain startActivity with no request code.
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

        public NewOpenCloudActivity_.NewOpenCloudActivityBuilder cameraInfo(CameraInfo cameraInfo) {
            // Stored under "cameraInfo", the key loadCameraInfo reads, so the started activity
            // gets this object from its extras.
            return super.extra("cameraInfo", cameraInfo);
        }

    }

}
