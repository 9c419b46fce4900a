/*
 * Extends DkbActivity with extras loading, view-ready callbacks, bean storage and an intent
 * builder. onCreate reads "url" and "camerain" from the Intent before DkbActivity.onCreate runs,
 * registers itself with its own OnViewChangedNotifier, then restores the previous notifier. Every
 * setContentView overload notifies that notifier, which calls onViewChanged and so runs
 * showStatistics each time a layout is set. simpleResult from DkbActivity is rerouted onto the UI
 * thread.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Subclass of DkbActivity that reads its extras, sets its layout and shows the statistics once
 * the views exist.
 */
public final class DkbActivity_ extends DkbActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean with one object per class. A later put replaces the earlier one, and
   * getBean gives null for a class never put.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The swap makes the static register call below attach this activity to notifier rather than
    // to whatever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate so that DkbActivity already sees url and camerain.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after super.onCreate, so the views and the showStatistics call come after
    // DkbActivity's own setup.
    this.setContentView(R.layout.simple_container);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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

  public static DkbActivity_.DkbIntentBuilder intent(Context context) {
    return new DkbActivity_.DkbIntentBuilder(context);
  }

  public static DkbActivity_.DkbIntentBuilder intent(Fragment fragment) {
    return new DkbActivity_.DkbIntentBuilder(fragment);
  }

  public static DkbActivity_.DkbIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new DkbActivity_.DkbIntentBuilder(fragment);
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
    showStatistics();
  }

  public static final class DkbIntentBuilder
      extends ActivityIntentBuilder<DkbActivity_.DkbIntentBuilder> {

    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public DkbIntentBuilder(Context context) {
      super(context, DkbActivity_.class);
    }

    public DkbIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), DkbActivity_.class);
      this.fragment = fragment;
    }

    public DkbIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), DkbActivity_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * Picks the starter in this order: the support fragment, then the framework fragment, then an
     * Activity context. Any other context gets a plain startActivity, which returns no result for
     * requestCode.
     */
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

    /**
     * The extra keys here must match the ones loadExtras reads.
     */
    public DkbActivity_.DkbIntentBuilder url(String url) {
      return super.extra("url", url);
    }

    public DkbActivity_.DkbIntentBuilder camerain(String camerain) {
      return super.extra("camerain", camerain);
    }
  }

  /**
   * A missing key or a null bundle leaves the field unchanged.
   */
  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle!= null) {
      if (bundle.containsKey("url")) {
        url = bundle.getString("url");
      }
      if (bundle.containsKey("camerain")) {
        camerain = bundle.getString("camerain");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A new Intent reloads the extras, replacing url and camerain only for the keys it contains.
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  protected void simpleResult(final int nRet, final String strMsg) {
    // Whatever thread calls this, DkbActivity's simpleResult runs on the UI thread with no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DkbActivity_.super.simpleResult(nRet, strMsg);
      }
    }, 0);
  }
}
