/*
 * Wires the modify screen. onCreate reads the device and account extras and fetches the agent web
 * service before the parent's creation runs, then sets the layout. Through this activity's own
 * view notifier, that calls onViewChanged, which binds the views and fills in the device's id and
 * name. The delete button opens a confirmation dialog with request code 1, whose positive click
 * lands in the parent's onPositiveButtonClicked. unbindDevice is moved onto a background executor,
 * while finishOk and simpleResult are posted back to the main thread, so the parent's unbind flow
 * crosses threads without handling this itself.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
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

public final class XiaoyuModifyActivity_
  extends XiaoyuModifyActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Receives this activity as its listener in onCreate; each setContentView overload notifies it.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  @Override
  public final void onCreate(Bundle bundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
    // Fetched before super.onCreate, so the field is set before any parent code could start an
    // unbind.
    this.agentWebService = HomecaApplication_.getInstance().getAgentFactory().getAgentWebService();
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers onViewChanged through the override below, so loadExtras must already have loaded
    // the device at this point.
    setContentView(R.layout.activity_xiaoyu_modify);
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
  
  public static XiaoyuModifyActivity_.ModifyIntentBuilder intent(Context context)
  {
    return new XiaoyuModifyActivity_.ModifyIntentBuilder(context);
  }
  
  public static XiaoyuModifyActivity_.ModifyIntentBuilder intent(android.app.Fragment fragment)
  {
    return new XiaoyuModifyActivity_.ModifyIntentBuilder(fragment);
  }
  
  public static XiaoyuModifyActivity_.ModifyIntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new XiaoyuModifyActivity_.ModifyIntentBuilder(supportFragment);
  }
  
  /**
   * getBean returns null for a class never put; putBean overwrites any entry for the same class.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();
  @Override
  @SuppressWarnings("unchecked")
  public final <T> T getBean(Class<T> clazz) {
    return (T)this.beanMap.get(clazz);
  }
  
  @Override
  public final <T> void putBean(Class<T> clazz, T object)
  {
    this.beanMap.put(clazz, object);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    
    this.deviceNameView = ((TextView)hasViews.internalFindViewById(R.id.textDeviceName));
    this.deviceIdView = ((TextView)hasViews.internalFindViewById(R.id.textDeviceId));
    this.gridView = ((GridView)hasViews.internalFindViewById(R.id.gridview));
    this.nickNameEdit = ((EditText)hasViews.internalFindViewById(R.id.editNickName));
    this.telEdit = ((EditText)hasViews.internalFindViewById(R.id.editTel));
    this.deleteButton = ((Button)hasViews.internalFindViewById(R.id.btnDel));
    
    
    // Only the delete button is null-checked; the two text views and the device extra must exist,
    // since they are used without checks below.
    if (this.deleteButton != null) {
      // The dialog's request code 1 is the value the parent's onPositiveButtonClicked compares
      // against before unbinding.
      this.deleteButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          // Ask for confirmation before unbinding the device
          SimpleDialogFragment.createBuilder(XiaoyuModifyActivity_.this, getSupportFragmentManager())
              .setRequestCode(1)
              .setTitle(R.string.tips)
              .setMessage(R.string.delete_confirm)
              .setPositiveButtonText(R.string.done_action)
              .setNegativeButtonText(R.string.cancel_action)
              .show();
        }
      });
    }
    // getNemoNumber fills the id label and getDisplayName the name label, both read from the
    // device extra.
    this.deviceIdView.setText(this.device.getNemoNumber());
    this.deviceNameView.setText(this.device.getDisplayName());
  }
  
  private void loadExtras()
  {
    // A missing bundle or key leaves device and acc unchanged, so a new intent without them keeps
    // the old values.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      if (bundle.containsKey("xiaoyuDevice"))
      {
        this.device = ((XiaoyuDevice)bundle.getParcelable("xiaoyuDevice"));
      }
      if (bundle.containsKey("xiaoyuAcc"))
      {
        this.acc = ((XiaoyuAcc)bundle.getParcelable("xiaoyuAcc"));
      }
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Rereads extras only; the labels set in onViewChanged keep showing the earlier device.
    loadExtras();
  }
  
  @Override
  protected final void simpleResult(final int resultCode, final String message)
  {
    // Posting with zero delay lets the parent's unbindDevice call simpleResult from its background
    // thread, since that call dispatches to this override.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        XiaoyuModifyActivity_.super.simpleResult(resultCode, message);
      }
    }, 0L);
  }
  
  @Override
  final void finishOk()
  {
    // The same thread hop applies on success: the parent's unbindDevice calls finishOk, which
    // resolves to this override, so setResult and finish run on the main thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        XiaoyuModifyActivity_.super.finishOk();
      }
    }, 0L);
  }
  
  @Override
  final void unbindDevice()
  {
    // Returns at once; the parent's body, including the web service call, runs on the background
    // executor with zero delay.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          XiaoyuModifyActivity_.super.unbindDevice();
        }
        catch (Throwable throwable)
        {
          // Anything thrown by the parent's unbind is handed to the default uncaught-exception
          // handler for the current thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  

  public static final class ModifyIntentBuilder
    extends ActivityIntentBuilder<ModifyIntentBuilder>
  {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    
    public ModifyIntentBuilder(Context context)
    {
      super(context, XiaoyuModifyActivity_.class);
    }
    
    public ModifyIntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), XiaoyuModifyActivity_.class);
      this.fragment = fragment;
    }
    
    public ModifyIntentBuilder(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), XiaoyuModifyActivity_.class);
      this.supportFragment = fragment;
    }
    
    /**
     * Same launch order as the manager's builder: support fragment, then platform fragment, then
     * an activity context through ActivityLauncher; a plain context starts the screen without a
     * result and ignores the request code.
     */
    @Override
    public final PostActivityStarter startForResult(int requestCode) {
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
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
    
    public final ModifyIntentBuilder xiaoyuDevice(XiaoyuDevice xiaoyuDevice)
    {
      // The keys written here are the ones loadExtras reads back; the Parcelable cast selects that
      // overload of extra.
      return super.extra("xiaoyuDevice", (Parcelable) xiaoyuDevice);
    }
    
    public final ModifyIntentBuilder xiaoyuAcc(XiaoyuAcc xiaoyuAcc)
    {
      return super.extra("xiaoyuAcc", xiaoyuAcc);
    }
  }
}
