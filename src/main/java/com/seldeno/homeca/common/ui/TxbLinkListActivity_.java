/*
 * Extends TxbLinkListActivity so that it loads an optional cameraInfo extra, the current user, and
 * the personal cameras for which isTxb() is true, all before super.onCreate. It then sets the
 * simple_listview layout, whose view-changed callback binds the list, its adapter and item clicks.
 * Clicks go to listviewItemClicked with the row position. bindCamera runs on a background
 * executor, while simpleResult and showResult are posted to the UI thread. A nested builder
 * creates launch intents that carry the cameraInfo extra.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldeno.homeca.common.bean.CameraInfo;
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

public final class TxbLinkListActivity_ extends TxbLinkListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Installed as the current notifier during onCreate and fired by each setContentView override.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Storage for the BeanHolder contract. putBean for a class that is already stored overwrites the
   * earlier bean.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
    user = HomecaApplication_.getInstance().getCurrentUser();
    // Example: if the application returns three personal cameras and only one reports isTxb(), one
    // entry is added to cameras.
    List<CameraInfo> infos = HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
    for (CameraInfo camera : infos) {
      if (camera.isTxb()) {
        // Entries are appended to cameras without clearing it first.
        cameras.add(camera);
      }
    }
    // Created after cameras is filled and before the layout is set, so onViewChanged has an
    // adapter to attach.
    adapter = new TxbLinkListActivity.TxbCameraAdapter();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Reaches onViewChanged through the notifier call in the setContentView override.
    this.setContentView(R.layout.simple_listview);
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

  public static TxbLinkListActivity_.TxbLinkListIntentBuilder intent(Context context) {
    return new TxbLinkListActivity_.TxbLinkListIntentBuilder(context);
  }

  public static TxbLinkListActivity_.TxbLinkListIntentBuilder intent(Fragment fragment) {
    return new TxbLinkListActivity_.TxbLinkListIntentBuilder(fragment);
  }

  public static TxbLinkListActivity_.TxbLinkListIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new TxbLinkListActivity_.TxbLinkListIntentBuilder(fragment);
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
    listView = hasViews.internalFindViewById(R.id.listview);
    {
      // The raw AdapterView cast lets the listener be attached whatever listView's declared type
      // is. The null check skips it when the layout lacks the listview id.
      final AdapterView listView_ = ((AdapterView) listView);
      if (listView_!= null) {
        listView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the position is passed on; the clicked view and row id are dropped.
            TxbLinkListActivity_.this.listviewItemClicked(position);
          }
        });
      }
    }
    // The adapter is attached after the click listener, inside the same view-changed pass.
    listView.setAdapter(adapter);
  }

  public static final class TxbLinkListIntentBuilder
      extends ActivityIntentBuilder<TxbLinkListActivity_.TxbLinkListIntentBuilder> {

    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public TxbLinkListIntentBuilder(Context context) {
      super(context, TxbLinkListActivity_.class);
    }

    public TxbLinkListIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), TxbLinkListActivity_.class);
      this.fragment = fragment;
    }

    public TxbLinkListIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), TxbLinkListActivity_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * Launches through the support fragment, then the platform fragment, then an activity context;
     * any other context gets a plain start with no result.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        // Unlike the other branches, this path does not pass lastOptions.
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

    public TxbLinkListActivity_.TxbLinkListIntentBuilder cameraInfo(CameraInfo cameraInfo) {
      // Stored as a Serializable extra under cameraInfo, which loadExtras casts back to
      // CameraInfo.
      return super.extra("cameraInfo", cameraInfo);
    }
  }

  /**
   * When the bundle or key is missing, camera keeps whatever value it already had.
   */
  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle!= null) {
      if (bundle.containsKey("cameraInfo")) {
        camera = ((CameraInfo) bundle.getSerializable("cameraInfo"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads camera from the new intent. The cameras list and the adapter are left as they are.
    loadExtras();
  }

  @Override
  protected void simpleResult(final int nRet, final String strMsg) {
    // Posted to the UI thread with zero delay, so the superclass code runs there whichever thread
    // calls it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TxbLinkListActivity_.super.simpleResult(nRet, strMsg);
      }
    }, 0);
  }

  @Override
  void showResult(final int nRet, final String strMsg) {
    // Same pattern as simpleResult: the status code and message pass through unchanged to the
    // superclass on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TxbLinkListActivity_.super.showResult(nRet, strMsg);
      }
    }, 0);
  }

  @Override
  void bindCamera(final CameraInfo cameraInfo) {
    // An empty serial key puts no ordering on these tasks, so two bindCamera calls may run at the
    // same time.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          TxbLinkListActivity_.super.bindCamera(cameraInfo);
        } catch (Throwable e) {
          // A failure is sent to the default uncaught-exception handler for the current background
          // thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
