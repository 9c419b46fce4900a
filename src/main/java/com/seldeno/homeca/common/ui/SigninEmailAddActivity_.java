/*
 * Adds lifecycle wiring and threading to the add-email screen. onCreate reads the type labels and
 * launch extras, then builds a one-section form with name, email, type and save elements. It
 * appends a new SigninEmailPushItem to pushItems and sets the list layout. Setting the content
 * view fires this screen's notifier, whose onViewChanged call finds the list view, titles the bar
 * and binds the form helper to rootElement. Saving runs on a background thread through
 * saveEmailPush, result callbacks are posted back to the UI thread, and the nested builder writes
 * the extras that loadExtras reads.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QSection;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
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

public final class SigninEmailAddActivity_
  extends SigninEmailAddActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this screen; every setContentView overload fires it, so onViewChanged runs
   * after each content change and not only the first.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing map for getBean and putBean, holding at most one bean per class key.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Swaps in this screen's notifier before the listener is registered, so the registration
    // attaches to it; the old notifier is kept to restore after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    
    Resources resources_ = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.typeNames = resources_.getStringArray(R.array.signin_email_types);
    
    // Extras are read before the form is built and before pushItems is appended to, because this
    // call may replace the whole list from the Intent.
    loadExtras();
    // Clears any existing sections so the form holds only the section built below.
    this.rootElement.removeAllSections();
    
    QSection section = new com.valratix.quickform.element.QSection();
    this.rootElement.addSection(section);
    QEntryElement NameElement = new QEntryElement(getString(R.string.signin_email_name), "");
      NameElement.setKey("name");
      // This pattern matches any non-empty name.
      NameElement.setRegExp(".+");
      section.addElement(NameElement);

    QEntryElement mailBoxElement = new QEntryElement(getString(R.string.signin_email_box), "");
    mailBoxElement.setKey("email");
    // Matches word characters optionally joined by -, + or ., then @, then a domain containing at
    // least one dot; for example a.b@x-y.com matches, but ab@com does not, because nothing after
    // the @ contains a dot.
    mailBoxElement.setRegExp("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    section.addElement(mailBoxElement);
    QActionElement typeElement = new QActionElement(getString(R.string.signin_push_type), this.typeNames, 0, true);
    section.addElement(typeElement);
    
    // The key is set after the element has been added; keys name, email and type identify the
    // elements for lookup.
    typeElement.setKey("type");
    QButtonElement saveButtonElement = new QButtonElement(getString(R.string.app_save));
    section.addElement(saveButtonElement);
    saveButtonElement.setAction(new SigninEmailAddActivity$1(this));
    // A new, empty push item is appended to whatever list loadExtras left in pushItems.
    this.pushItem = new SigninEmailPushItem();
    this.pushItems.add(this.pushItem);
    
    // The form and the new item are ready before super.onCreate runs, and the previous notifier is
    // restored only after it returns.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier is restored, yet the override below fires this screen's own
    // notifier, which leads to onViewChanged.
    setContentView(R.layout.simple_listview);
  }
  
  @Override
  public final <T extends View> T internalFindViewById(int id)
  {
    // Lookup used by onViewChanged; Activity.findViewById returns null when no view has this id.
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
  
  public static SigninEmailAddIntentBuilder intent(Context context)
  {
    return new SigninEmailAddIntentBuilder(context);
  }
  
  public static SigninEmailAddIntentBuilder intent(Fragment fragment)
  {
    return new SigninEmailAddIntentBuilder(fragment);
  }
  
  public static SigninEmailAddIntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new SigninEmailAddIntentBuilder(supportFragment);
  }
  
  @Override
  public final <T> T getBean(Class<T> clazz)
  {
    // Returns null for a class that was never stored.
    return (T)this.beans_.get(clazz);
  }
  
  @Override
  public final <T> void putBean(Class<T> clazz, T bean)
  {
    // A second put for the same class replaces the earlier bean.
    this.beans_.put(clazz, bean);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // The layout set in onCreate must contain a ListView with the id listview before the form
    // helper is bound to it.
    this.listview = ((ListView)hasViews.internalFindViewById(R.id.listview));
    getSupportActionBar().setTitle(R.string.add);
    this.formHelper.init(this, this.listview, this.rootElement);
  }
  
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      // Each key is read only when present, so a missing extra leaves its field unchanged.
      if (extras_.containsKey("camerain")) {
        this.deviceId = extras_.getString("camerain");
      }
      if (extras_.containsKey("userid")) {
        this.userName = extras_.getString("userid");
      }
      if (extras_.containsKey("signinEmailPushItems")) {
        // Replaces the whole list; the unchecked cast expects the ArrayList of SigninEmailPushItem
        // written by the builder's signinEmailPushItems method.
        this.pushItems = ((ArrayList)extras_.getSerializable("signinEmailPushItems"));
      }
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Re-reads the extras so the fields follow the new Intent.
    loadExtras();
  }
  
  @Override
  protected final void simpleResult(int result, String resultString)
  {
    // Posts the superclass handler to the UI thread with no delay; calling super directly keeps
    // this override from posting itself again.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninEmailAddActivity_.super.simpleResult(result, resultString);
      }
    }, 0L);
  }
  
  @Override
  final void onSaveResult(final int s)
  {
    // Posts the save result to the UI thread, passing the code through unchanged.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public final void run()
      {
        SigninEmailAddActivity_.super.onSaveResult(s);
      }
    }, 0L);
  }
  
  @Override
  final void saveEmailPush()
  {
    // Runs the save on a background thread, and any Throwable is passed to the default uncaught
    // exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          SigninEmailAddActivity_.super.saveEmailPush();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Builds the launch Intent for this screen; each constructor records which kind of caller will
   * start it.
   */
  public static final class SigninEmailAddIntentBuilder
    extends ActivityIntentBuilder<SigninEmailAddIntentBuilder>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment supportFragment_;
    
    public SigninEmailAddIntentBuilder(Context context)
    {
      super(context, SigninEmailAddActivity_.class);
    }
    
    public SigninEmailAddIntentBuilder(Fragment fragment)
    {
      // Uses the fragment's host activity as the context.
      super(fragment.getActivity(), SigninEmailAddActivity_.class);
      this.fragment_ = fragment;
    }
    
    public SigninEmailAddIntentBuilder(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), SigninEmailAddActivity_.class);
      this.supportFragment_ = fragment;
    }
    
    @Override
    public final PostActivityStarter startForResult(int requestCode)
    {
      // Tries the support fragment first, then the platform fragment, then an Activity context, so
      // the result goes back to the caller; the support fragment path passes no options.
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
        // A plain context cannot receive a result, so requestCode is not used on this path.
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
    
    public final SigninEmailAddIntentBuilder camerain(String camerain)
    {
      // These keys must match the ones loadExtras reads.
      return super.extra("camerain", camerain);
    }
    
    public final SigninEmailAddIntentBuilder userid(String userid)
    {
      return super.extra("userid", userid);
    }
    
    public final SigninEmailAddIntentBuilder signinEmailPushItems(ArrayList<SigninEmailPushItem> signinEmailPushItems)
    {
      return super.extra("signinEmailPushItems", signinEmailPushItems);
    }
  }
}
