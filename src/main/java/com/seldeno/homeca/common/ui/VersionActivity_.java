/*
 * Extends VersionActivity to build and show the version screen. onCreate fills the form root with
 * one section holding the version name, the internal version number and a find-update row whose
 * tap calls checkForUpdate. It then lets the base class run and sets the list layout. Setting the
 * layout triggers onViewChanged, which binds the list view and hands it, with the filled root, to
 * the form helper. The nested builder starts this activity from a context or fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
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

import unnamed.ActivityLauncher;
import unnamed.LocalDatabaseHelper;

public final class VersionActivity_
    extends VersionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notified by every setContentView overload; it calls onViewChanged, where the list is bound
     * and the form helper initialised.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle savedInstanceState) {
        // The temporary notifier swap lets the registration attach this activity as listener
        // during the base onCreate; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        QSection section = new QSection();
        // Clearing first leaves the root with exactly the one section built here, whatever it held
        // before.
        settingRoot.removeAllSections();
        settingRoot.addSection(section);

        section.addElement(new QLabelElement(getString(R.string.versionnumber), LocalDatabaseHelper.versionName));
        // The internal version is turned into text with String.valueOf because the label takes a
        // string value.
        section.addElement(new QLabelElement(getString(R.string.versioninsider), String.valueOf(LocalDatabaseHelper.version)));
        // This row shows only its title; it exists for the tap action attached below.
        QLabelElement findUpdate = new QLabelElement(getString(R.string.findupdate), "");
        section.addElement(findUpdate);

        findUpdate.setAction(new IQAction() {


            @Override
            public void onAction(QElement element, QViewItem viewItem) {
                VersionActivity_.this.checkForUpdate();
            }

        });
        // The root is filled before the base onCreate and before the layout is set, so the helper
        // gets complete content when onViewChanged runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.simple_listview);

    }

    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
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

    public static VersionIntentBuilder intent(Context context) {
        return new VersionIntentBuilder(context);
    }

    public static VersionIntentBuilder intent(android.app.Fragment supportFragment) {
        return new VersionIntentBuilder(supportFragment);
    }

    public static VersionIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new VersionIntentBuilder(fragment);
    }

    /**
     * Returns null for a class never put; putBean replaces any bean already registered for the
     * same class.
     */
    public <T>T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The helper is initialised only here, after the list view is looked up in the new layout,
        // using the root populated in onCreate.
        listView= ((ListView) hasViews.internalFindViewById(R.id.listview));
        quickFormHelper.init(this, listView, settingRoot);
    }

    /**
     * Runs the base simpleResult on the UI thread through the executor, with no delay, whichever
     * thread calls it.
     */
    @Override
    protected void simpleResult(final int resultCode, final String result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VersionActivity_.super.simpleResult(resultCode, result);
            }

        }
            , 0);
    }

    /**
     * Builds the launch intent. The fragment constructors take the context from the fragment's
     * activity and keep the fragment so that it starts the activity.
     */
    public static final class VersionIntentBuilder
        extends ActivityIntentBuilder<VersionIntentBuilder>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public VersionIntentBuilder(Context context) {
            super(context, VersionActivity_.class);
        }

        public VersionIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), VersionActivity_.class);
            fragment_ = fragment;
        }

        public VersionIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VersionActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the androidx fragment (without launch options), otherwise the platform
         * fragment, otherwise ActivityLauncher for an Activity context. A non-Activity context
         * gets a plain start, which ignores requestCode.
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
                        android.app.Activity activity = ((android.app.Activity) context);
                        ActivityLauncher.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
