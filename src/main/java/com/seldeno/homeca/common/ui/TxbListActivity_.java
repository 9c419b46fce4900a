/*
 * Extends TxbListActivity to manage the devices of one camera, which is given as the cameraInfo
 * extra. onCreate takes bytesSender from TxbUdpClient_, passes it the camera's getPureCamerain()
 * value and registers commandReceiver. It then sets the layout, whose view-changed callback
 * initialises formHelper and starts queryDevices. Broadcast commands go to deleteDevice or
 * clearDevices, which run on a background executor like queryDevices. showDevices, onClearResult,
 * onDeleteResult and simpleResult are posted to the UI thread. The receiver stays registered from
 * onCreate until onDestroy.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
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
import unnamed.BroadcastManager;
import unnamed.TxbUdpClient_;

public final class TxbListActivity_ extends TxbListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Installed as the current notifier during onCreate and fired by each setContentView override.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Storage for getBean and putBean; looking up a class with nothing stored returns null.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  /**
   * onCreate adds the one action to this filter before the receiver is registered with it.
   */
  private final IntentFilter receiverFilter = new IntentFilter();

  /**
   * Handles commands broadcast on "com.seldeno.homca.TxbHelper". A cmd of 2 deletes a device and 16
   * clears all devices. Any other value, including the default 0 for a missing extra, is ignored.
   */
  private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      byte cmd = intent.getByteExtra("cmd", (byte) 0);
      intent.getByteExtra("devType", (byte) 0);
      intent.getByteExtra("devNum", (byte) 0);
      if (cmd == 2) {
        // deleteDevice and clearDevices both hand off to the background executor, so onReceive
        // returns at once.
        TxbListActivity_.this.deleteDevice();
        return;
      }
      if (cmd == 16) {
        TxbListActivity_.this.clearDevices();
      }
    }
  };

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    final Resources resources = this.getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    deviceTypes = resources.getStringArray(R.array.txb_devices);
    // bytesSender exists before loadExtras runs, but it is given its uid only after camera is
    // loaded.
    bytesSender = TxbUdpClient_.getInstance_(this, null);
    loadExtras();
    receiverFilter.addAction("com.seldeno.homca.TxbHelper");
    // Relies on loadExtras having set camera. Launching without the cameraInfo extra leaves camera
    // with whatever value it had before, possibly none.
    bytesSender.set_uid(camera.getPureCamerain());
    rootElement.getAppearance();
    // Registered before super.onCreate, so commands can arrive from this point until onDestroy
    // unregisters the receiver.
    BroadcastManager.getInstance(this).registerReceiver(commandReceiver, receiverFilter);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout leads to onViewChanged, which starts the first device query.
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

  public static TxbListActivity_.TxbListIntentBuilder intent(Context context) {
    return new TxbListActivity_.TxbListIntentBuilder(context);
  }

  public static TxbListActivity_.TxbListIntentBuilder intent(Fragment fragment) {
    return new TxbListActivity_.TxbListIntentBuilder(fragment);
  }

  public static TxbListActivity_.TxbListIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new TxbListActivity_.TxbListIntentBuilder(fragment);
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
    // The helper receives the list and rootElement before the first query is queued.
    formHelper.init(this, listView, rootElement);
    // Runs in the background; its results arrive through the UI-thread wrappers below.
    queryDevices();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_clear, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.clear_action) {
      // This only asks for confirmation. REQUEST_CLEAR identifies the answer, and this handler
      // clears nothing itself.
      SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.confirm_clear)
          .setTitle(R.string.tips).setPositiveButtonText(R.string.app_ok)
          .setNegativeButtonText(R.string.app_cancel).setRequestCode(REQUEST_CLEAR).show();
      return true;
    }
    // Every item other than clear_action is left to the superclass.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds an explicit intent for this activity. startForResult tries the support fragment, then
   * the platform fragment, then an activity context, and otherwise falls back to a plain start.
   */
  public static final class TxbListIntentBuilder
      extends ActivityIntentBuilder<TxbListActivity_.TxbListIntentBuilder> {

    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public TxbListIntentBuilder(Context context) {
      super(context, TxbListActivity_.class);
    }

    public TxbListIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), TxbListActivity_.class);
      this.fragment = fragment;
    }

    public TxbListIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), TxbListActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        // This branch leaves out lastOptions, which the other branches pass along.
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

    public TxbListActivity_.TxbListIntentBuilder cameraInfo(CameraInfo cameraInfo) {
      // loadExtras casts this Serializable extra back into the camera field.
      return super.extra("cameraInfo", cameraInfo);
    }
  }

  /**
   * Only a present cameraInfo key overwrites camera; otherwise the field keeps its value.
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
    // Re-reads camera but does not call set_uid again, so bytesSender keeps the uid set in
    // onCreate.
    loadExtras();
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, so no command reaches deleteDevice or clearDevices once
    // the activity is being destroyed.
    BroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
    super.onDestroy();
  }

  @Override
  protected void simpleResult(final int nRet, final String strMsg) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TxbListActivity_.super.simpleResult(nRet, strMsg);
      }
    }, 0);
  }

  @Override
  void showDevices(final String devices) {
    // The device list arrives as a single String, which the superclass handles on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TxbListActivity_.super.showDevices(devices);
      }
    }, 0);
  }

  @Override
  void onClearResult(final int nRet) {
    // The result code passes through unchanged; only the thread changes.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TxbListActivity_.super.onClearResult(nRet);
      }
    }, 0);
  }

  @Override
  void onDeleteResult(final int nRet) {
    // Same pattern as onClearResult, for the outcome of deleteDevice.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TxbListActivity_.super.onDeleteResult(nRet);
      }
    }, 0);
  }

  @Override
  void queryDevices() {
    // Started from onViewChanged. With an empty serial key it is not ordered against the other
    // background tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          TxbListActivity_.super.queryDevices();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void clearDevices() {
    // Reached from the broadcast receiver with a cmd of 16. It may run at the same time as
    // queryDevices or deleteDevice, since no serial key orders them.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          TxbListActivity_.super.clearDevices();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void deleteDevice() {
    // Reached from the broadcast receiver with a cmd of 2. Any failure is passed to the default
    // uncaught-exception handler, as in the other background wrappers.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          TxbListActivity_.super.deleteDevice();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
