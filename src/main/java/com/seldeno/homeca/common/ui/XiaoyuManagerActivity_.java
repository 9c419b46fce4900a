/*
 * Opens the screen for one bound device. It reads the device and account from intent extras, binds
 * the name label, manage button and switch once the layout is set, and relays a local broadcast to
 * receiveXiaoyu while the activity lives. onCreate swaps in this activity's own view notifier, so
 * every setContentView overload ends in onViewChanged. The broadcast receiver is registered in
 * onCreate and removed in onDestroy. The manage button opens the modify screen under request code
 * 3, and a RESULT_OK back on that code closes this screen with RESULT_OK as well.
 * ManagerIntentBuilder starts the screen, writing extras under the same keys loadExtras reads.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.util.view.CustomSwitch;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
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
import unnamed.BroadcastManager;

/**
 * Generated subclass of XiaoyuManagerActivity that binds views, reads intent extras and listens
 * for the "com.seldeno.homca.xiaoyu" broadcast.
 */
public final class XiaoyuManagerActivity_
  extends XiaoyuManagerActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Holds this activity's view listeners; onCreate registers the activity into it, and each
   * setContentView overload calls notifyViewChanged on it, so onViewChanged runs after every
   * layout change.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  /**
   * Gets its single action in onCreate, before the receiver below is registered with it.
   */
  private final IntentFilter receiverFilter = new IntentFilter();
  private final BroadcastReceiver xiaoyuReceiver = new BroadcastReceiver()
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Every matching broadcast goes straight to receiveXiaoyu with the received intent; the
      // context argument is not used.
      receiveXiaoyu(intent);
    }
  };
  
  @Override
  public final void onCreate(Bundle bundle)
  {
    // The notifier swap brackets the setup: listeners registered before the previous notifier is
    // restored go to viewNotifier, which is how this activity becomes its own view listener.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so device and account are already set when the
    // parent's creation code runs.
    loadExtras();
    this.receiverFilter.addAction("com.seldeno.homca.xiaoyu");
    this.user = HomecaApplication_.getInstance().getCurrentUser();
    // Registered here and unregistered in onDestroy, so broadcasts reach this screen only between
    // those two calls.
    BroadcastManager.getInstance(this).registerReceiver(this.xiaoyuReceiver, this.receiverFilter);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored; the override below still notifies viewNotifier
    // directly, so onViewChanged fires here.
    setContentView(R.layout.activity_xiaoyu_manager);
  }
  
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  public static XiaoyuManagerActivity_.ManagerIntentBuilder intent(Context context)
  {
    return new XiaoyuManagerActivity_.ManagerIntentBuilder(context);
  }
  
  public static XiaoyuManagerActivity_.ManagerIntentBuilder intent(android.app.Fragment fragment)
  {
    return new XiaoyuManagerActivity_.ManagerIntentBuilder(fragment);
  }
  
  public static XiaoyuManagerActivity_.ManagerIntentBuilder intent(androidx.fragment.app.Fragment fragment)
  {
    return new XiaoyuManagerActivity_.ManagerIntentBuilder(fragment);
  }
  
  /**
   * Lookup is by exact class: getBean returns null for a class never put, and putBean replaces any
   * earlier object for the same class.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();
  @Override
  @SuppressWarnings("unchecked")  public final <T> T getBean(Class<T> clazz) { return (T)this.beanMap.get(clazz);}
  
  @Override
  public final <T> void putBean(Class<T> clazz, T object) { this.beanMap.put(clazz, object); }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    
    this.nameText = ((TextView)hasViews.internalFindViewById(R.id.textDeviceName));
    this.actionButton = ((Button)hasViews.internalFindViewById(R.id.btnManager));
    this.enableSwitch = ((CustomSwitch)hasViews.internalFindViewById(R.id.switchView));
    
    // The button and switch are null-checked, so a layout without them just skips their listeners,
    // but nameText is not, and the device extra must be present for getDisplayName below.
    if (this.actionButton != null)
    {
      this.actionButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Passes the same device and account on; request code 3 is the one onActivityResult
          // checks, so changing one means changing both.
          XiaoyuModifyActivity_.intent(XiaoyuManagerActivity_.this).xiaoyuDevice(device).xiaoyuAcc(account)
              .startForResult(3);
        }
      });
    }
    if (this.enableSwitch != null)
    {
      this.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          // Switching on is reverted and the loading indicator is shown
          if (enableSwitch.isChecked())
          {
            // This setChecked call fires the listener again with the switch now off, so the check
            // above fails on that second pass and the revert does not loop.
            enableSwitch.setChecked(false);
            showProgress(getString(R.string.loading));
          }
        }
      });
    }
    this.nameText.setText(this.device.getDisplayName());
  }
  
  private void loadExtras()
  {
    // With no extras, device and account keep whatever values they already had; the same holds for
    // each missing key.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      if (bundle.containsKey("xiaoyuDevice")) {
        this.device = ((XiaoyuDevice)bundle.getParcelable("xiaoyuDevice"));
      }
      if (bundle.containsKey("xiaoyuAcc")) {
        this.account = ((XiaoyuAcc)bundle.getParcelable("xiaoyuAcc"));
      }
    }
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // Extras are reread for the new intent, but views already bound are not refreshed here.
    loadExtras();
  }
  
  @Override
  public final void onDestroy()
  {
    BroadcastManager.getInstance(this).unregisterReceiver(this.xiaoyuReceiver);
    super.onDestroy();
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other request code, or a result other than RESULT_OK such as a cancel, leaves this
    // screen open.
    if (requestCode == 3)
    {
      // The modify screen returns RESULT_OK after a successful unbind; this screen then closes
      // and passes OK up to its caller.
      if (resultCode == RESULT_OK)
      {
        setResult(RESULT_OK);
        finish();
      }
    }
  }
  
  @Override
  protected final void simpleResult(final int resultCode, final String message)
  {
    // The parent's simpleResult is posted to the main thread with no delay, so a caller on a
    // background thread can report a result without touching views itself.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        XiaoyuManagerActivity_.super.simpleResult(resultCode, message);
      }
    }, 0L);
  }
  

  public static final class ManagerIntentBuilder
    extends ActivityIntentBuilder<ManagerIntentBuilder>
  {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    
    public ManagerIntentBuilder(Context context)
    {
      super(context, XiaoyuManagerActivity_.class);
    }
    
    public ManagerIntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), XiaoyuManagerActivity_.class);
      this.fragment = fragment;
    }
    
    public ManagerIntentBuilder(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), XiaoyuManagerActivity_.class);
      this.supportFragment = fragment;
    }
    
    /**
     * The launch path is picked in order: support fragment, platform fragment, activity context,
     * and last a plain context, which starts the screen without a result, so the request code is
     * dropped.
     */
    @Override
    public final PostActivityStarter startForResult(int requestCode) {
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(intent, requestCode);
      }
      else if (this.fragment != null)
      {
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityLauncher.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
    
    public final ManagerIntentBuilder xiaoyuDevice(XiaoyuDevice xiaoyuDevice)
    {
      // The key must match the one loadExtras reads; the cast selects the Parcelable overload of
      // extra.
      return super.extra("xiaoyuDevice", (Parcelable) xiaoyuDevice);
    }
    
    public final ManagerIntentBuilder xiaoyuAcc(XiaoyuAcc xiaoyuAcc)
    {
      return super.extra("xiaoyuAcc", xiaoyuAcc);
    }
  }
}
