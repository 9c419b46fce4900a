/*
 * Extends LoginActivity with view binding and thread dispatch. During onCreate it installs its own
 * OnViewChangedNotifier so that each setContentView call reports the new layout to onViewChanged.
 * onViewChanged looks up the code button, the login type text and the web view, and sends their
 * clicks to getCode, switchLoginType and kailugw. simpleResult is reposted to the UI thread, while
 * requestRegCode and checkPrivacyVersion run on the background executor, so callers may invoke any
 * of them from any thread. The nested builder makes the Intent that starts this class and picks
 * how to launch it.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public final class LoginActivity_
    extends LoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that the setContentView overrides fire; it holds this activity as its
     * listener once onCreate has registered it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by exact Class, filled through putBean and read through getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before super.onCreate, so the registration below attaches
        // this listener to this instance's notifier; the previous notifier is put back afterwards
        // so later objects do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A layout set inside the parent's onCreate goes through the setContentView overrides
        // below, which fire onViewChanged with the notifier already wired.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the parent call, so the view fields are
        // rebound to whatever layout is current.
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

    public static LoginActivityBuilder intent(Context context) {
        return new LoginActivityBuilder(context);
    }

    public static LoginActivityBuilder intent(android.app.Fragment fragment) {
        return new LoginActivityBuilder(fragment);
    }

    public static LoginActivityBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new LoginActivityBuilder(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals",
        "SameParameterValue"
    })
    public final<T> T getBean(Class<T> beanType) {
        // Lookup is by exact Class key, so a type that was never put, or a subclass of a stored
        // key, gives null.
        return ((T) beans_.get(beanType));
    }

    @Override
    public final<T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can give null if the current layout lacks that id; the null checks below skip
        // wiring a listener for a missing view.
        getCodeButton = (Button) hasViews.internalFindViewById(R.id.code);
        loginTypeView = (TextView) hasViews.internalFindViewById(R.id.loginType);
        View web = hasViews.internalFindViewById(R.id.web);
        if (getCodeButton!= null) {
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.getCode();
                }
            }
            );
        }
        if (loginTypeView!= null) {
            loginTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.switchLoginType();
                }
            }
            );
        }
        if (web!= null) {
            web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.kailugw();
                }
            }
            );
        }
    }

    @Override
    protected final void simpleResult(final int service, final String result) {
        // Hands the parent's handler to the UI thread with zero delay, so results produced on a
        // background thread can touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.simpleResult(service, result);
            }
        }
        , 0);
    }

    @Override
    final void requestRegCode(final String to) {
        // The parent's request runs off the UI thread; any Throwable goes to the thread's default
        // uncaught handler, so a failure reaches the same handler as an uncaught exception on a
        // plain thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.requestRegCode(to);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    final void checkPrivacyVersion() {
        // Same background pattern as requestRegCode: the parent's check runs on the executor, and
        // failures go to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.checkPrivacyVersion();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this class and remembers which fragment, if any, should own the
     * launch, so results return to that fragment.
     */
    public static class LoginActivityBuilder
        extends ActivityIntentBuilder<LoginActivityBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public LoginActivityBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        public LoginActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public LoginActivityBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is the support fragment, then the platform fragment, then an Activity
         * context, and last a plain startActivity, which has no way to use requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes only the intent and request code; lastOptions is not
                // forwarded here, unlike the other branches.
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
            // The returned starter wraps the same context, so a caller can chain a follow-up step
            // after the launch.
            return new PostActivityStarter(context);
        }

    }

}
