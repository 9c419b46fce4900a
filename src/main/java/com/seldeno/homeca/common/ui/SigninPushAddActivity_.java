/*
 * Adds lifecycle wiring and threading to the sign-in push settings screen. onCreate loads three
 * label arrays, the application instance, the camerain extra and the current user, then sets the
 * list layout. Setting the layout fires onViewChanged, which binds the form helper; while the form
 * is still empty, it shows progress and starts loadPushSettings in the background. buildForm and
 * onSaveResult are posted to the UI thread. The save menu action reads the time, type and per-user
 * checkboxes, builds pushSettings as a SigninPushSet2, shows progress and passes it to
 * savePushSettings on a background thread.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.SigninPushSet2;
import com.seldeno.homeca.common.bean.SigninPushUser;
import com.seldeno.homeca.common.bean.SigninUser;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.DateHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Date;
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

public final class SigninPushAddActivity_
  extends SigninPushAddActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Every setContentView overload fires this notifier, which runs onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Swapped in before the listener is registered, and restored to the previous notifier after
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    Resources resources_ = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    
    // All three label arrays are loaded before super.onCreate runs.
    this.pushTypeLabels = resources_.getStringArray(R.array.signin_push_types);
    this.stateLabels = resources_.getStringArray(R.array.open_close);
    this.userLabels = resources_.getStringArray(R.array.qdb_focus);
    
    this.app = HomecaApplication_.getInstance();
    
    loadExtras();
    // app must be set above before currentUser is read from it.
    this.currentUser = this.app.getCurrentUser();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    
    // Through the override below, this call fires onViewChanged.
    setContentView(R.layout.simple_listview);
  }
  
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static SigninPushAddIntentBuilder intent(Context context)
  {
    return new SigninPushAddIntentBuilder(context);
  }
  
  public static SigninPushAddIntentBuilder intent(Fragment fragment)
  {
    return new SigninPushAddIntentBuilder(fragment);
  }
  
  public static SigninPushAddIntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new SigninPushAddIntentBuilder(supportFragment);
  }
  
  @Override
  public final <T> T getBean(Class<T> clazz)
  {
    return (T)this.beans_.get(clazz);
  }
  
  @Override
  public final <T> void putBean(Class<T> clazz, T bean)
  {
    this.beans_.put(clazz, bean);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.listview = ((ListView)hasViews.internalFindViewById(R.id.listview));
    getSupportActionBar().setTitle(R.string.signin_push);
    this.formHelper.init(this, this.listview, this.rootElement);
    // Settings load only while the form has no visible elements, such as 0 on the first layout;
    // once the form holds elements, a later content change reuses them without querying again.
    if (this.rootElement.visibleNumberOfElements() <= 0)
    {
      showProgress(getString(R.string.queryInfoTask));
      loadPushSettings();
    }
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_save, menu);
    // Keeps the save item in saveMenuItem so it can be reached after the menu is built.
    this.saveMenuItem = menu.findItem(R.id.save_action);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.save_action: 
      // The element keyed time must be a QDateTimePickerElement, or the cast throws.
      QDateTimePickerElement timeElement = (QDateTimePickerElement)this.rootElement.elementWithKey("time");
      String time = "";
      // An unset time leaves an empty string; otherwise the value is formatted as 24-hour hours
      // and minutes, so 7:05 in the morning gives 07:05.
      if (timeElement.getValue() != null) {
        time = DateHelper.stringFromDate((Date)timeElement.getValue(), "HH:mm");
      }
      // The type element's value must be a non-null Integer, and this single push type is applied
      // to every selected user.
      int pushType = ((Integer)((QActionElement)this.rootElement.elementWithKey("type")).getValue()).intValue();
      
      this.pushSettings = new SigninPushSet2();
      this.pushSettings.setPushTime(time);
      // Starts from an empty list, so if no box is checked the saved settings hold no users.
      this.pushSettings.setPushSettings(new ArrayList<>());
      
      QSection secUsers = this.rootElement.sectionWithKey("users");
      // The same index i walks the visible elements of the users section and reads the users list,
      // so the section must show one boolean per user in the same order; with users A, B and C and
      // only the second box checked, one entry with B's id is added.
      for (int i = 0; i < secUsers.visibleNumberOfElements(); i++)
      {
        QBooleanElement boolElement = (QBooleanElement)secUsers.getVisibleElementForIndex(i);
        // Each checkbox value must be a non-null Boolean for unboxing to succeed.
        if (((Boolean)boolElement.getValue()).booleanValue())
        {
          SigninUser user = this.users.get(i);
          SigninPushUser pushUser = new SigninPushUser();
          pushUser.setPushType(pushType);
          pushUser.setUserId(user.getUserId());
          this.pushSettings.getPushSettings().add(pushUser);
        }
      }
      showProgress(getString(R.string.submitloading));
      // Through the override below, this call runs on a background thread.
      savePushSettings();
      
      return true;
    }
    // All other menu items fall through to the superclass.
    return super.onOptionsItemSelected(item);
  }
  
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // Only camerain is read here; if it is missing, deviceId stays unchanged.
      if (extras_.containsKey("camerain")) {
        this.deviceId = extras_.getString("camerain");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Re-reads the extras so deviceId follows the new Intent.
    loadExtras();
  }
  
  @Override
  protected final void simpleResult(int result, String resultString)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninPushAddActivity_.super.simpleResult(result, resultString);
      }
    }, 0L);
  }
  
  @Override
  final void buildForm()
  {
    // Posted to the UI thread with no delay, so this may be called from any thread, including
    // background tasks.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninPushAddActivity_.super.buildForm();
      }
    }, 0L);
  }
  
  @Override
  final void onSaveResult(final int s)
  {
    // Posts the save result code to the UI thread unchanged.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninPushAddActivity_.super.onSaveResult(s);
      }
    }, 0L);
  }
  
  @Override
  final void loadPushSettings()
  {
    // Loads on a background thread, and any Throwable goes to the default uncaught exception
    // handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          SigninPushAddActivity_.super.loadPushSettings();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  final void savePushSettings()
  {
    // Saves pushSettings on a background thread, so pushSettings must be built before this call.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          SigninPushAddActivity_.super.savePushSettings();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Launch builder for this screen; the only extra it supports is camerain.
   */
  public static final class SigninPushAddIntentBuilder
    extends ActivityIntentBuilder<SigninPushAddIntentBuilder>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment supportFragment_;
    
    public SigninPushAddIntentBuilder(Context context)
    {
      super(context, SigninPushAddActivity_.class);
    }
    
    public SigninPushAddIntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), SigninPushAddActivity_.class);
      this.fragment_ = fragment;
    }
    
    public SigninPushAddIntentBuilder(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), SigninPushAddActivity_.class);
      this.supportFragment_ = fragment;
    }
    
    @Override
    public final PostActivityStarter startForResult(int requestCode)
    {
      // Tries the support fragment, then the platform fragment, then an Activity context, so the
      // result returns to the caller.
      if (this.supportFragment_ != null) {
        this.supportFragment_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null) {
        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity))
      {
        ActivityLauncher.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      }
      else
      {
        // A plain context gets no result back, so requestCode is not used here.
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
    
    public final SigninPushAddIntentBuilder camerain(String camerain)
    {
      // This key must match the one loadExtras reads.
      return super.extra("camerain", camerain);
    }
  }
}
