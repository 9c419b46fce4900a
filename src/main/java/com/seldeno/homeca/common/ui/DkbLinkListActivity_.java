/*
 * Wraps DkbLinkListActivity so that, before the base onCreate runs, the "devSn" extra is already
 * in serialNumber, the current user is set, every personal camera whose isDkb() is false is in
 * cameraList, and the adapter exists. After the base onCreate, the simple_listview layout is set.
 * Each setContentView override notifies this activity's own notifier, which calls onViewChanged to
 * find listview, attach the click listener and attach the adapter. onAssociateResult is posted to
 * the main thread and associateTraps runs on a background thread, each then calling the base
 * method. The static intent(...) methods return a builder that adds the devSn extra and starts
 * this screen from a context, a platform fragment or an androidx fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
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

/**
 * Subclass of DkbLinkListActivity that fills its fields, binds its list and menu and routes its
 * marked methods to the UI thread or a background thread.
 */
public final class DkbLinkListActivity_ extends DkbLinkListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Carries the onViewChanged callbacks for this activity only; it is filled while it is the
   * current notifier during onCreate.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Keyed by class, so a second putBean for the same class replaces the first.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in first so that the register call on the next line lands on this
    // activity's own notifier. The previous notifier is put back after super.onCreate, and later
    // setContentView calls still reach this one through the field.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate so the base class already sees serialNumber.
    loadExtras();
    // The user and the camera list are set before super.onCreate so the base onCreate can use
    // them. Only personal cameras that are not people counters themselves are offered.
    user = HomecaApplication_.getInstance().getCurrentUser();
    // A null list adds nothing, and cameraList keeps whatever it held before.
    List<CameraInfo> infos = HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
    if (infos != null) {
      for (CameraInfo camera : infos) {
        if (!camera.isDkb()) {
          cameraList.add(camera);
        }
      }
    }
    // The adapter exists before the layout is set, because onViewChanged attaches it.
    adapter = new DkbLinkListActivity$1(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This runs after the notifier is restored, but the override still calls notifyViewChanged on
    // the field, so onViewChanged binds listview here.
    this.setContentView(R.layout.simple_listview);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so a view of the wrong type fails only where the caller assigns the
    // result.
    return (T) findViewById(id);
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every layout replacement re-runs onViewChanged, which finds the list view again and attaches
    // the adapter again.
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

  public static DkbLinkListActivity_.DkbLinkListIntentBuilder intent(Context context) {
    return new DkbLinkListActivity_.DkbLinkListIntentBuilder(context);
  }

  public static DkbLinkListActivity_.DkbLinkListIntentBuilder intent(Fragment fragment) {
    return new DkbLinkListActivity_.DkbLinkListIntentBuilder(fragment);
  }

  public static DkbLinkListActivity_.DkbLinkListIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new DkbLinkListActivity_.DkbLinkListIntentBuilder(fragment);
  }

  @Override
  public final <T> T getBean(Class<T> beanClass) {
    // Returns null when no bean of that class was stored.
    return (T) beanMap.get(beanClass);
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beanMap.put(beanClass, bean);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    // The delete-link menu is inflated before the base call, so items the base class adds come
    // after it; the base return value decides whether the menu is shown.
    menuInflater.inflate(R.menu.menu_deletelink, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    listview = hasViews.internalFindViewById(R.id.listview);
    {
      // Only the clicked position is passed on. The row view and id are dropped.
      final AdapterView listView_ = ((AdapterView) listview);
      if (listView_!= null) {
        listView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DkbLinkListActivity_.this.listviewItemClicked(position);
          }
        });
      }
    }
    // The same adapter instance from onCreate is attached on every view change, so the list keeps
    // its data across layout replacements.
    listview.setAdapter(adapter);
  }

  /**
   * Keeps the fragment it was built from so that startForResult can send the result back to that
   * fragment rather than to its activity.
   */
  public static final class DkbLinkListIntentBuilder
      extends ActivityIntentBuilder<DkbLinkListActivity_.DkbLinkListIntentBuilder> {

    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public DkbLinkListIntentBuilder(Context context) {
      super(context, DkbLinkListActivity_.class);
    }

    public DkbLinkListIntentBuilder(Fragment fragment) {
      // The fragment's activity becomes the builder's context, so the fragment must already be
      // attached when the builder is made.
      super(fragment.getActivity(), DkbLinkListActivity_.class);
      this.fragment = fragment;
    }

    public DkbLinkListIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), DkbLinkListActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The checks run in a fixed order: androidx fragment, then platform fragment, then an
      // Activity context, then any other context. The androidx path passes no lastOptions.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A non-Activity context cannot receive a result, so requestCode is dropped here and
            // the start is a plain start.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * The counter's serial number; the key must match the one read in loadExtras.
     */
    public DkbLinkListActivity_.DkbLinkListIntentBuilder devSn(String devSn) {
      // The value is stored under "devSn"; a null value is stored as is, and loadExtras then reads
      // it back as null.
      return super.extra("devSn", devSn);
    }
  }

  /**
   * A missing key or a null bundle leaves serialNumber unchanged.
   */
  private void loadExtras() {
    // Reads the intent that is current at the time of the call, so setIntent must replace it
    // before this runs again.
    Bundle bundle = getIntent().getExtras();
    if (bundle!= null) {
      if (bundle.containsKey("devSn")) {
        serialNumber = bundle.getString("devSn");
      }
    }
  }

  /**
   * Re-reads the extras so serialNumber follows the new intent.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  void onAssociateResult(final ServiceResult2<String> result) {
    // The result is posted to the main thread, so the base method can touch views whichever thread
    // delivered it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DkbLinkListActivity_.super.onAssociateResult(result);
      }
    }, 0);
  }

  @Override
  void associateTraps(final List<String> uidlist) {
    // The task has an empty id and serial and a zero delay, so it starts at once and is not queued
    // behind other serial tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          DkbLinkListActivity_.super.associateTraps(uidlist);
        } catch (Throwable e) {
          // Any failure is passed to the default uncaught-exception handler instead of being lost
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
