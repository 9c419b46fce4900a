/*
 * Extends TrapInfoActivity so that it loads the signtypes array and the intent extras, sets a
 * default date, and then sets the activity_trapinfo layout. The layout's view-changed callback
 * binds the list and date views and starts the first reloadTraps. The inherited date field is
 * shared state: the menu shifts it by one day, and the date text opens a picker seeded with it.
 * Each shift calls reloadTraps. queryTraps is moved to a background executor, and simpleResult is
 * posted back to the UI thread. A nested builder creates launch intents that carry the camerain
 * and date extras.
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

import com.avast.android.dialogs.fragment.DatePickerDialogFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixtevan.sjkd.lsb.R;

import java.util.Calendar;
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

public final class TrapInfoActivity_ extends TrapInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * onCreate installs this notifier as the current one, so registerOnViewChangedListener(this)
   * attaches this activity to it. Each setContentView override then fires it.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Backing store for getBean and putBean, keyed by class. A second putBean for the same class
   * replaces the earlier bean.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The notifier that was current before is kept here and put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    final Resources resources = this.getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    signTypes = resources.getStringArray(R.array.signtypes);
    // Extras load before the null check below. A date from the intent is kept, and only a missing
    // or null one falls back to the current time.
    loadExtras();
    adapter = new TrapInfoAdapter();
    if (date== null) {
      this.date = new Date();
    }
    // Runs after signTypes, the adapter and a non-null date are in place.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Although the previous notifier is already restored, this still reaches onViewChanged,
    // because the override calls notifier.notifyViewChanged on this activity's own notifier.
    this.setContentView(R.layout.activity_trapinfo);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
    // the caller's assignment.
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

  /**
   * The Fragment overloads keep the fragment, so startForResult launches through it and the result
   * returns there.
   */
  public static TrapInfoActivity_.TrapInfoIntentBuilder intent(Context context) {
    return new TrapInfoActivity_.TrapInfoIntentBuilder(context);
  }

  public static TrapInfoActivity_.TrapInfoIntentBuilder intent(Fragment fragment) {
    return new TrapInfoActivity_.TrapInfoIntentBuilder(fragment);
  }

  public static TrapInfoActivity_.TrapInfoIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new TrapInfoActivity_.TrapInfoIntentBuilder(fragment);
  }

  @Override
  public final <T> T getBean(Class<T> beanClass) {
    // Returns null when no bean was stored for the class.
    return (T) beanMap.get(beanClass);
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beanMap.put(beanClass, bean);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    listView = hasViews.internalFindViewById(R.id.listview);
    dateText = hasViews.internalFindViewById(R.id.begin_date);
    {
      final View view = dateText;
      // The click listener is attached only if the layout contains begin_date.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public final void onClick(View view) {
            // Request code 1 is what identifies this picker's answer when it is delivered back.
            DatePickerDialogFragment.createBuilder(TrapInfoActivity_.this, getSupportFragmentManager())
                .setTitle(R.string.date).setPositiveButtonText(R.string.done_action)
                .setNegativeButtonText(R.string.cancel_action).setDate(date).setRequestCode(1).show();
          }
        });
      }
    }
    getSupportActionBar().setTitle(getString(R.string.signin_history));
    listView.setAdapter(adapter);
    // Only a pull from the end of the list triggers a refresh. That refresh runs the backgrounded
    // queryTraps, not reloadTraps.
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        queryTraps();
      }
    });
    // First load for the starting date, once the views and adapter are bound.
    reloadTraps();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_prenextday, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.preday_action) {
      // Calendar.add rolls across month and year boundaries, so stepping back from the first of a
      // month lands on the last day of the previous month.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      calendar.add(Calendar.DATE, -1);
      // date gets a new Date object rather than being mutated, and then the list reloads.
      date = calendar.getTime();
      reloadTraps();
      return true;
    }
    if (itemId == R.id.nextday_action) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      calendar.add(Calendar.DATE, 1);
      date = calendar.getTime();
      reloadTraps();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds an explicit intent for this activity. startForResult chooses how to launch it in this
   * order: support fragment, platform fragment, activity context, and finally a plain start for
   * any other context.
   */
  public static final class TrapInfoIntentBuilder
      extends ActivityIntentBuilder<TrapInfoActivity_.TrapInfoIntentBuilder> {

    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public TrapInfoIntentBuilder(Context context) {
      super(context, TrapInfoActivity_.class);
    }

    public TrapInfoIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), TrapInfoActivity_.class);
      this.fragment = fragment;
    }

    public TrapInfoIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), TrapInfoActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        // Only this branch calls startActivityForResult without lastOptions.
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A context that is not an activity cannot receive a result, so requestCode is not
            // used here.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public TrapInfoActivity_.TrapInfoIntentBuilder camerain(String camerain) {
      // loadExtras reads this key back into deviceSn.
      return super.extra("camerain", camerain);
    }

    public TrapInfoActivity_.TrapInfoIntentBuilder date(Date date) {
      return super.extra("date", date);
    }
  }

  /**
   * Only keys that are present overwrite fields. A missing extra leaves the current value in
   * place.
   */
  private void loadExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle!= null) {
      if (bundle.containsKey("camerain")) {
        deviceSn = bundle.getString("camerain");
      }
      if (bundle.containsKey("date")) {
        // A present key whose value is null sets date to null. Only onCreate's later check
        // replaces that null with the current time.
        date = (Date) bundle.getSerializable("date");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads deviceSn and date from the new intent. The list is not reloaded here.
    loadExtras();
  }

  @Override
  protected void simpleResult(final int nRet, final String strMsg) {
    // Posted to the UI thread with zero delay, so code on a background thread such as queryTraps
    // can call it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        TrapInfoActivity_.super.simpleResult(nRet, strMsg);
      }
    }, 0);
  }

  @Override
  void queryTraps() {
    // Tasks that share the serial queryTrap run one after another, so repeated refreshes do not
    // overlap.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "queryTrap") {
      @Override
      public void execute() {
        try {
          TrapInfoActivity_.super.queryTraps();
        } catch (Throwable e) {
          // A Throwable is passed to the default uncaught-exception handler instead of being
          // swallowed by the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
