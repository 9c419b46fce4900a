/*
 * Adds lifecycle wiring and threading to the sign-in email list screen. onCreate loads the type
 * labels, the application instance, the camerain extra and the current user, and it creates the
 * adapter before the layout is set. Setting the layout triggers onViewChanged, which attaches the
 * adapter to the list view and calls reloadItems. Fetching and deleting run on background threads,
 * while reloadItems, onItemsLoaded, onOperationResult, confirmDelete and simpleResult are posted
 * to the UI thread. The add menu action opens the add screen with request code 0, and a successful
 * return from that screen reloads the list.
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

import com.seldeno.homeca.common.bean.SigninEmailPushItems;
import com.seldeno.homeca.common.services.ServiceResult2;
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

public final class SigninEmailListActivity_
  extends SigninEmailListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Every setContentView overload fires this notifier, so each content change runs onViewChanged
   * again, and reloadItems with it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing map for getBean and putBean, holding one bean per class key.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // This notifier is swapped in before the listener is registered, and the previous notifier is
    // restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    
    Resources resources_ = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.typeNames = resources_.getStringArray(R.array.signin_email_types);
    // app must be set before currentUser is read from it.
    this.app = HomecaApplication_.getInstance();
    
    loadExtras();
    this.currentUser = this.app.getCurrentUser();
    
    // The adapter is created before setContentView, so onViewChanged never binds a null adapter.
    this.adapter = new SigninEmailListActivity$1(this);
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
  
  public static SigninEmailListIntentBuilder intent(Context context)
  {
    return new SigninEmailListIntentBuilder(context);
  }
  
  public static SigninEmailListIntentBuilder intent(Fragment fragment)
  {
    return new SigninEmailListIntentBuilder(fragment);
  }
  
  public static SigninEmailListIntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new SigninEmailListIntentBuilder(supportFragment);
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
    // The layout must contain a ListView with the id listview.
    this.listview = ((ListView)hasViews.internalFindViewById(R.id.listview));
    getSupportActionBar().setTitle(R.string.signin_email);
    this.listview.setAdapter(this.adapter);
    
    // This call goes through the override, so the reload is posted to the UI thread instead of
    // running inline.
    reloadItems();
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_add, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.add_action: 
      // Passes the device id, the current pushItems list and the current user's name, and uses
      // request code 0, which onActivityResult checks; currentUser must be non-null here.
      SigninEmailAddActivity_.intent(this).camerain(this.deviceId).signinEmailPushItems(this.pushItems).userid(this.currentUser.getUsername()).startForResult(0);
      
      return true;
    }
    // All other menu items fall through to the superclass.
    return super.onOptionsItemSelected(item);
  }
  
  private void loadExtras()
  {
    // Only camerain is read here; if it is missing, deviceId stays unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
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
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK reply to request 0, the add screen, refreshes the list. Cancelling
    // leaves it unchanged.
    if ((requestCode == 0) && (resultCode == RESULT_OK)) {
      reloadItems();
    }
  }
  
  @Override
  protected final void simpleResult(int result, String resultString)
  {
    // Posts the superclass handler to the UI thread; calling super directly keeps this override
    // from posting itself again.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninEmailListActivity_.super.simpleResult(result, resultString);
      }
    }, 0L);
  }
  
  @Override
  final void reloadItems()
  {
    // Posted to the UI thread with no delay, so this may be called from any thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninEmailListActivity_.super.reloadItems();
      }
    }, 0L);
  }
  
  @Override
  final void onItemsLoaded(final ServiceResult2<SigninEmailPushItems> result)
  {
    // Hands the fetched result to the superclass on the UI thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninEmailListActivity_.super.onItemsLoaded(result);
      }
    }, 0L);
  }
  
  @Override
  final void onOperationResult(final int s)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        // Posts the operation result code to the UI thread unchanged.
        SigninEmailListActivity_.super.onOperationResult(s);
      }
    }, 0L);
  }
  
  @Override
  final void confirmDelete(final int position)
  {
    // Posted to the UI thread with the list position passed through unchanged.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninEmailListActivity_.super.confirmDelete(position);
      }
    }, 0L);
  }
  
  @Override
  final void fetchItems()
  {
    // Fetches on a background thread; any Throwable goes to the default uncaught exception
    // handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          SigninEmailListActivity_.super.fetchItems();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  final void deleteItem(final int position)
  {
    // Deletes the item at this position on a background thread, and failures go to the default
    // handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          SigninEmailListActivity_.super.deleteItem(position);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Launch builder for the list screen; the only extra it supports is camerain.
   */
  public static final class SigninEmailListIntentBuilder
    extends ActivityIntentBuilder<SigninEmailListIntentBuilder>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment supportFragment_;
    
    public SigninEmailListIntentBuilder(Context context)
    {
      super(context, SigninEmailListActivity_.class);
    }
    
    public SigninEmailListIntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), SigninEmailListActivity_.class);
      this.fragment_ = fragment;
    }
    
    public SigninEmailListIntentBuilder(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), SigninEmailListActivity_.class);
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
    
    public final SigninEmailListIntentBuilder camerain(String camerain)
    {
      // This key must match the one loadExtras reads.
      return super.extra("camerain", camerain);
    }
  }
}
