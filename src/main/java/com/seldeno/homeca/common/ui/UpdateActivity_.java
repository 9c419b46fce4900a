/*
 * Extends UpdateActivity to wire it up at runtime. onCreate reads the camera extra and lets the
 * base class run, then sets the layout. Setting the layout fires a view-change notification that
 * binds the widgets, attaches the button handler, shows the current status and starts the device
 * query. Service callbacks are re-posted to the UI thread, while the fetch, start and poll steps
 * run on the background executor. The nested builder creates the launch intent, carrying the
 * camera as an extra, and starts it from a context or fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.UpdateService;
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

public final class UpdateActivity_
  extends UpdateActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Receives the layout-change notification from every setContentView overload and calls back
   * onViewChanged, so the widget fields are bound only once a layout is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans are kept per class: getBean returns null for a class that was never put, and putBean for
   * the same class replaces the earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap();

  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this activity's notifier for the duration of the base onCreate makes the
    // registration below attach to it; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Read before the base onCreate so that cameraInfo is already set when the base class runs.
    loadCameraInfo();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires onViewChanged, which binds views and then calls showStatus and
    // queryDeviceInfo, so these run only after the base onCreate has finished.
    setContentView(com.ixtevan.sjkd.lsb.R.layout.activity_update);
  }

  public <T extends View> T internalFindViewById(int id) {
    return super.findViewById(id);
  }

  @Override
  public void setContentView(
      int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(
      View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static UpdateIntentBuilder intent(Context context) {
    return new UpdateIntentBuilder(context);
  }

  public static UpdateIntentBuilder intent(android.app.Fragment supportFragment) {
    return new UpdateIntentBuilder(supportFragment);
  }

  public static UpdateIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new UpdateIntentBuilder(fragment);
  }

  public <T>T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  public <T>void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    messageView= ((TextView) hasViews.internalFindViewById(androidx.media.R.id.title));
    detailView= ((TextView) hasViews.internalFindViewById(com.ixtevan.sjkd.lsb.R.id.subTitle));
    progressBar= ((ProgressBar) hasViews.internalFindViewById(com.ixtevan.sjkd.lsb.R.id.progressBar));
    actionButton= ((Button) hasViews.internalFindViewById(com.ixtevan.sjkd.lsb.R.id.btn));
    statusImage= ((ImageView) hasViews.internalFindViewById(com.ixtevan.sjkd.lsb.R.id.imageUpdate));
    if (actionButton!= null) {
      actionButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          UpdateActivity activity = UpdateActivity_.this;
          // Check and failure states re-query the device, and final states close the screen.
          // NeedUpdate asks for confirmation. Updating, Downloading, Downloaded and DoUpdating
          // fall to default, so the click does nothing.
          switch (activity.status) {
            case CheckUpdate:
            case CheckUpdateFailed:
            case DeviceOffline:
            case ReqUpdateFailed:
            case UpdateFailed:
            case DownloadFailed:
              activity.queryDeviceInfo();
              break;
            case NoNewVersion:
            case AlreadyLatest:
            case NotUpdate:
            case Updated:
              activity.finish();
              break;
            // The dialog is tagged with request code 21; the update itself is not started from
            // this click.
            case NeedUpdate:
              // ask the user to confirm the camera update
              SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                  .setTitle(R.string.camera_update).setMessage(R.string.camera_update_des)
                  .setPositiveButtonText(R.string.done_action)
                  .setNegativeButtonText(R.string.cancel_action).setRequestCode(21).show();
              break;
            default:
              break;
          }
        }

      }
        );
    }
    // Runs after the widgets are bound, so the first status display and the device query see the
    // looked-up views.
    showStatus();
      queryDeviceInfo();
    }

  private void loadCameraInfo() {
    Bundle args_ = getIntent().getExtras();
    // With no extras or no cameraInfo key, the current cameraInfo is left unchanged rather than
    // cleared.
    if (args_!= null) {
      if (args_.containsKey("cameraInfo")) {
        this.cameraInfo = ((CameraInfo) args_.getSerializable("cameraInfo"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Replacing the intent re-reads the camera extra, so a new intent carrying a cameraInfo key
    // updates the field.
    super.setIntent(newIntent);
    loadCameraInfo();
  }

  /**
   * Hands the base call to the UI thread executor with no delay, whichever thread calls it.
   */
  @Override
  protected void simpleResult(final int resultCode, final String result) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UpdateActivity_.super.simpleResult(resultCode, result);
      }

    }
      , 0);
  }

  /**
   * Like simpleResult, this callback and the next two run the base method on the UI thread,
   * whatever thread they are called from.
   */
  @Override
  void onSoftInfo(final UpdateService.ResultGetDeviceSoft info) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UpdateActivity_.super.onSoftInfo(info);
      }

    }
      , 0);
  }

  @Override
  void onUpdateRequested(final UpdateService.ResultSetDeviceUpdate req) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UpdateActivity_.super.onUpdateRequested(req);
      }

    }
      , 0);
  }

  @Override
  void onUpdateStatus(final UpdateService.ResultGetDeviceUpdateStatus info) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UpdateActivity_.super.onUpdateStatus(info);
      }

    }
      , 0);
  }

  /**
   * This step and the next two run the base method on the background executor and return at once.
   * A throwable from the base method goes to the default uncaught exception handler.
   */
  @Override
  void fetchSoftInfo() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          UpdateActivity_.super.fetchSoftInfo();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void startUpdate() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          UpdateActivity_.super.startUpdate();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void pollUpdateStatus() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          UpdateActivity_.super.pollUpdateStatus();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Builds the launch intent for this activity. The fragment constructors take the context from
   * the fragment's activity and keep the fragment so that it can start the activity.
   */
  public static final class UpdateIntentBuilder
      extends ActivityIntentBuilder<UpdateActivity_.UpdateIntentBuilder>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public UpdateIntentBuilder(Context context) {
      super(context, UpdateActivity_.class);
    }

    public UpdateIntentBuilder(android.app.Fragment fragment) {
      super(fragment.getActivity(), UpdateActivity_.class);
      fragment_ = fragment;
    }

    public UpdateIntentBuilder(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), UpdateActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses how to start, in this order: an androidx fragment (without the launch options), then
     * a platform fragment, then ActivityLauncher for an Activity context. Any other context gets a
     * plain start, so requestCode is ignored and no result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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

    /**
     * Camera information
     */
    public UpdateActivity_.UpdateIntentBuilder cameraInfo(CameraInfo cameraInfo) {
      // Stored under the same key that loadCameraInfo reads back with getSerializable.
      return super.extra("cameraInfo", cameraInfo);
    }

  }

}
