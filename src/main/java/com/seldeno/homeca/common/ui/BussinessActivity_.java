/*
 * Extends BussinessActivity with view wiring, a bean map, main-thread dispatch and launch helpers.
 * On create, init_ fills the shared root form with one section of six labelled rows, each bound to
 * its own action object, then runs the parent's onCreate and sets the list layout. Setting any
 * content view fires this activity's own notifier, which calls onViewChanged to look up the list
 * view and pass it with root to formHelper. The static intent methods return an IntentBuilder that
 * starts this activity from a context, a platform fragment or a support fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QSection;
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

public final class BussinessActivity_ extends BussinessActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Only this activity is registered with this notifier, and every setContentView fires it so
     * that onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public BussinessActivity_()
    {
    }

    private void init_(Bundle bundle)
    {
        // replaceNotifier makes onViewChangedNotifier_ current and returns the previous notifier,
        // so the registration on the next line lands in this activity's notifier; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        QSection qsection = new QSection();
        // root is used before super.onCreate, so it must already be non-null here; clearing it
        // first leaves the new section as its only one.
        root.removeAllSections();
        root.addSection(qsection);
        // Each row takes its title from a string resource, an empty value and an action object
        // holding this activity; rows show in the order they are added.
        QLabelElement qlabelelement = new QLabelElement(getString(R.string.privateinformation), "");
        qsection.addElement(qlabelelement);
        qlabelelement.setAction(new BussinessActivity$1(this));
        QLabelElement qlabelelement1 = new QLabelElement(getString(R.string.orderserach), "");
        qsection.addElement(qlabelelement1);
        qlabelelement1.setAction(new BussinessActivity$2(this));
        QLabelElement qlabelelement2 = new QLabelElement(getString(R.string.fllowordersearch), "");
        qsection.addElement(qlabelelement2);
        qlabelelement2.setAction(new BussinessActivity$3(this));
        QLabelElement qlabelelement3 = new QLabelElement(getString(R.string.insertorder), "");
        qsection.addElement(qlabelelement3);
        qlabelelement3.setAction(new BussinessActivity$4(this));
        QLabelElement qlabelelement4 = new QLabelElement(getString(R.string.modifypw), "");
        qsection.addElement(qlabelelement4);
        qlabelelement4.setAction(new BussinessActivity$5(this));
        QLabelElement qlabelelement5 = new QLabelElement(getString(R.string.xiaoyu), "");
        qsection.addElement(qlabelelement5);
        qlabelelement5.setAction(new BussinessActivity$6(this));
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Runs after the old notifier is restored, but setContentView fires onViewChangedNotifier_
        // directly, so onViewChanged still binds listView from this layout.
        setContentView(R.layout.simple_listview);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    public final void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
    {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public final <T> T getBean(Class<T> class1)
    {
        // Unchecked cast; key and value stay paired only because putBean takes a value of the
        // key's type. A class never put yields null.
        return (T) beans_.get(class1);
    }

    @Override
    public final <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    public final void onCreate(Bundle bundle)
    {
        init_(bundle);
    }

    public final void onViewChanged(HasViews hasviews)
    {
        // Runs on every setContentView, so swapping the layout finds the list again and
        // initialises formHelper with it again.
        listView = (ListView)hasviews.internalFindViewById(R.id.listview);
        formHelper.init(this, listView, root);
    }

    @Override
    protected final void simpleResult(final int i, final String s)
    {
        // Posts the parent's simpleResult to the main thread with no delay, so it can be called
        // from worker threads.
        UiThreadExecutor.runTask("", new Runnable() {

            public final void run()
            {
            	BussinessActivity_.super.simpleResult(i, s);
            }
        }
, 0L);
    }
    public static final class IntentBuilder extends ActivityIntentBuilder<BussinessActivity_.IntentBuilder> {


        @Override
        public final PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in this order: support fragment, then platform fragment,
            // then an Activity context. A plain context cannot receive a result, so it starts the
            // activity without the request code.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityLauncher.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, BussinessActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            // The fragment's host activity becomes the intent's context, so the fragment must be
            // attached; getActivity returns null otherwise.
            super(fragment.getActivity(), BussinessActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BussinessActivity_.class);
            this.supportFragment = fragment;
        }
    }
}
