/*
 * FeedbackActivity_ extends FeedbackActivity to fill its fields, bind its views and move its work
 * onto the right threads. onCreate first runs init_, which sets the user and web service and then
 * runs the superclass onCreate. It then sets the layout, which fires the view-changed notifier and
 * so calls onViewChanged to bind the input field and the button. A click with text shows progress
 * and calls sendFeedback, which runs the superclass body on a background thread. simpleResult and
 * onFeedbackSent post the superclass bodies to the UI thread, and FeedbackIntentBuilder starts the
 * screen from a context or a fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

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
import unnamed.ToastUtil;

public final class FeedbackActivity_
    extends FeedbackActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView overload fires it after the layout is set, which
     * is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; it starts empty, and getBean returns null for any class never
     * passed to putBean.
     */
    private final Map<Class<?>, Object> injectionServices_ = new HashMap();

    public FeedbackActivity_()
    {
    }

    public static FeedbackIntentBuilder intent(Context context)
    {
        return new FeedbackIntentBuilder(context);
    }

    public static FeedbackIntentBuilder intent(Fragment fragment)
    {
        return new FeedbackIntentBuilder(fragment);
    }

    public static FeedbackIntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
    {
        return new FeedbackIntentBuilder(supportFragment);
    }

    private void init_(Bundle savedInstanceState)
    {
        // Makes this activity's notifier the current one while the superclass onCreate runs, so
        // listeners registered meanwhile attach here; the previous notifier is put back at the end
        // of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields are assigned before super.onCreate so that the superclass onCreate can
        // already read them.
        user = HomecaApplication_.getInstance().getCurrentUser();
        webService = HomecaApplication_.getInstance().getAgentFactory().getAgentWebService();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T> T getBean(Class<T> beanInterface)
    {
        return (T)injectionServices_.get(beanInterface);
    }

    @Override
    public <T> void putBean(Class<T> beanInterface, T instance)
    {
        injectionServices_.put(beanInterface, instance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        init_(savedInstanceState);
        // Runs after init_ because setting the layout triggers onViewChanged, which needs the
        // listener registered in init_.
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        feedbackInput = ((EditText) hasViews.internalFindViewById(R.id.feedback));
        View view_btn = hasViews.internalFindViewById(R.id.btn);
        // If the layout has no view with this id, the screen simply gets no submit handler.
        if (view_btn!= null) {
            view_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Only a zero-length text counts as empty here, so input of just spaces is
                    // sent; an empty field shows the hint toast and sends nothing.
                    if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
                        ToastUtil.makeText(FeedbackActivity_.this, R.string.feedback_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        // Progress is shown on the UI thread before sendFeedback hands the work to
                        // the background executor.
                        showProgress(getString(R.string.submitloading));
                        sendFeedback();
                    }
                }

            }
            );
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after super has inflated the views, so findViewById inside
        // onViewChanged can find them.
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
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    protected void simpleResult(final int resultCode, final String info) {
        // Posted with no delay, so the superclass body runs on the main thread whichever thread
        // called this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeedbackActivity_ .super.simpleResult(resultCode, info);
            }

        }
        , 0L);
    }

    @Override
    final void onFeedbackSent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeedbackActivity_ .super.onFeedbackSent();
            }

        }
        , 0L);
    }

    @Override
    final void sendFeedback() {
        // Any Throwable from the background call is handed to the default uncaught-exception
        // handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActivity_ .super.sendFeedback();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps the fragment it was built from, so a result for startForResult comes back to that
     * fragment and not just its activity.
     */
    public static final class FeedbackIntentBuilder
        extends ActivityIntentBuilder<FeedbackIntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public FeedbackIntentBuilder(Context context) {
            super(context, FeedbackActivity_.class);
        }

        public FeedbackIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), FeedbackActivity_.class);
            fragment_ = fragment;
        }

        public FeedbackIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is picked in this order: support fragment, platform fragment,
            // Activity context, and last any other context, which gets a plain startActivity with
            // no request code, so no result can return.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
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
    }

}
