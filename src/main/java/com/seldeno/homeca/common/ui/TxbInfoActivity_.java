/*
 * Extends TxbInfoActivity with extra loading, layout setup, view binding and intent building. In
 * onCreate the "cameraInfo" extra is copied into the cameraInfo field before the parent's onCreate
 * runs, so the parent can already read it. Every setContentView overload then fires the notifier,
 * whose onViewChanged binds listview. IntentBuilder_ builds the Intent that opens this screen from
 * a context, a platform fragment or a support fragment, and setIntent reloads the extra whenever a
 * new intent is set.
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
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;

/**
 * Subclass of TxbInfoActivity that reads the "cameraInfo" extra, sets its layout and binds its
 * list.
 */
public final class TxbInfoActivity_ extends TxbInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Calls onViewChanged on this activity each time a content view is set; it is the only notifier
   * this activity registers with.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Beans kept by class through putBean; getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // This notifier is made the current one only while the parent's onCreate runs, so listeners
    // registered there land on it; the previous notifier is put back right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate so cameraInfo is already set when the parent's
    // onCreate runs.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the parent's onCreate, and this call is what assigns listview
    // through onViewChanged, so listview is still null while the parent's onCreate runs.
    this.setContentView(R.layout.simple_listview);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: if the caller's type does not match the view, the ClassCastException shows
    // up where the result is assigned, not here.
    return (T) findViewById(id);
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies, so listview is rebound to whichever view hierarchy
    // was set last.
    notifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    notifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    notifier.notifyViewChanged(this);
  }

  public static TxbInfoActivity_.IntentBuilder_ intent(Context context) {
    return new TxbInfoActivity_.IntentBuilder_(context);
  }

  public static TxbInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new TxbInfoActivity_.IntentBuilder_(fragment);
  }

  public static TxbInfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new TxbInfoActivity_.IntentBuilder_(fragment);
  }

  @Override
  public final <T> T getBean(Class<T> beanClass) {
    return (T) beanMap.get(beanClass);
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beanMap.put(beanClass, bean);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    // If the current layout has no R.id.listview, the field becomes null.
    listview = hasViews.internalFindViewById(R.id.listview);
  }

  /**
   * The fragment fields decide who starts the activity in startForResult; at most one is set, by
   * the constructor used.
   */
  public static final class IntentBuilder_ extends ActivityIntentBuilder<TxbInfoActivity_.IntentBuilder_> {

    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, TxbInfoActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The intent's context is the fragment's activity, so the fragment must be attached when the
      // builder is made, or getActivity returns null.
      super(fragment.getActivity(), TxbInfoActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), TxbInfoActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Order of choice: support fragment, then platform fragment, then an activity context, then
      // a plain context; starting through a fragment sends the result to that fragment's
      // onActivityResult.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A context that is not an activity cannot get a result back, so requestCode is
            // dropped and the activity is simply started.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public TxbInfoActivity_.IntentBuilder_ cameraInfo(CameraInfo cameraInfo) {
      // Uses the same "cameraInfo" key that loadExtras reads back.
      return super.extra("cameraInfo", cameraInfo);
    }
  }

  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    // With no extras, or no "cameraInfo" key, cameraInfo keeps whatever value it had.
    if (bundle!= null) {
      if (bundle.containsKey("cameraInfo")) {
        cameraInfo = ((CameraInfo) bundle.getSerializable("cameraInfo"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Keeps cameraInfo in step with the intent that replaced the one the activity was started
    // with.
    super.setIntent(newIntent);
    loadExtras();
  }
}
