/*
 * Subclasses InitialActivity to carry out its annotations. It binds the @ViewById fields whenever
 * a content view is set, posts goToLogin and simpleResult onto the UI thread, and gives builders
 * for starting the screen. onCreate makes this activity the active OnViewChangedNotifier around
 * super.onCreate. That way the setContentView call made there triggers onViewChanged and fills
 * pager and indicator before the parent uses them. Beans live in a plain map keyed by class.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixtevan.sjkd.lsb.R;
import com.viewpagerindicator.CirclePageIndicator;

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

public final class InitialActivity_ extends InitialActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beanMap = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The notifier must be swapped in and this listener registered before
        // super.onCreate, or the pager would still be null when the parent calls setAdapter. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type only fails where the result is used.
        return ((T)findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so the view lookups in onViewChanged
        // find the new layout.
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
     * Each overload returns a builder; the fragment forms take their context from the fragment's
     * activity.
     */
    public static InitialActivity_ .InitialActivityIntentBuilder intent(Context context) {
        return new InitialActivity_ .InitialActivityIntentBuilder(context);
    }

    public static InitialActivity_ .InitialActivityIntentBuilder intent(Fragment fragment) {
        return new InitialActivity_ .InitialActivityIntentBuilder(fragment);
    }

    public static InitialActivity_ .InitialActivityIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new InitialActivity_ .InitialActivityIntentBuilder(supportFragment);
    }

    public <T >T getBean(Class<T> beanClass) {
        // Returns null for any class that was never passed to putBean.
        return ((T) beanMap.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beanMap.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Fills the fields that InitialActivity marks with @ViewById, using the ids of the same
        // names.
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        indicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.indicator));
    }

    @Override
    protected void simpleResult(final int resultCode, final String message) {
        // Posted with zero delay, so the parent's simpleResult always runs later on the UI thread,
        // never inside this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InitialActivity_ .super.simpleResult(resultCode, message);
            }

        }


        , 0);
    }

    @Override
    void goToLogin() {
        // Each call posts its own runnable delayed by 2000 ms, so several calls give several later
        // runs. Only the first gets past the parent's loginStarted check.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InitialActivity_ .super.goToLogin();
            }

        }


        , 2000);
    }

    public static class InitialActivityIntentBuilder
        extends ActivityIntentBuilder<InitialActivity_ .InitialActivityIntentBuilder>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used;
         * startForResult checks them to choose who starts the activity.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public InitialActivityIntentBuilder(Context context) {
            super(context, InitialActivity_ .class);
        }

        public InitialActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), InitialActivity_ .class);
            this.fragment = fragment;
        }

        public InitialActivityIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), InitialActivity_ .class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

    }

}
