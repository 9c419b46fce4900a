/*
 * Lets the user choose, for one camera, which of the 24 hours alarms cover and whether alarming
 * and face image alerts are on, then saves that through ModifyAlarmTask. onCreate first reads the
 * cameraInfo extra, then installs this activity's own view-change notifier around the superclass
 * onCreate and sets the layout. Every setContentView fires onViewChanged, which looks up the
 * switches and hour boxes and attaches the save and day/night listeners. Saving packs the checked
 * hours into a bitmask. The nested builder starts the screen from a context or fragment with the
 * cameraInfo extra, and simpleResult moves result handling onto the main thread.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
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
import unnamed.ModifyAlarmTask;

public final class AlarmTimeCheckActivity_
  extends AlarmTimeCheckActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Holds the listeners to tell once a layout is set; this activity registers itself on it in
   * onCreate, so it receives its own onViewChanged calls.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-class store behind getBean and putBean; it holds at most one bean per class, and a later
   * put replaces the earlier one.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one, so the registration below and any made while
    // the superclass onCreate runs land on it; the previous notifier is kept so it can be restored
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reads the extra before super.onCreate, so cameraInfo is already set when the superclass
    // onCreate runs.
    loadCameraInfo();
    super.onCreate(savedInstanceState);
    // Puts back the notifier that was current before, so later registrations elsewhere do not go
    // to this activity's one.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers onViewChanged through the override below, binding the views
    // after all listeners are registered.
    setContentView(R.layout.choosealarmtime);
  }

  @Override
  public<T extends android.view.View> T internalFindViewById(int id) {
    // Unchecked cast: if the view at that id is not of the caller's type, the ClassCastException
    // surfaces where the result is assigned; an id absent from the layout gives null.
    return ((T) findViewById(id));
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies only after the layout is in place, so onViewChanged can find its views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(android.view.View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static AlarmTimeCheckIntentBuilder intent(Context context) {
    return new AlarmTimeCheckIntentBuilder(context);
  }

  public static AlarmTimeCheckIntentBuilder intent(Fragment fragment) {
    return new AlarmTimeCheckIntentBuilder(fragment);
  }

  public static AlarmTimeCheckIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
    return new AlarmTimeCheckIntentBuilder(fragment);
  }

  @Override
  @SuppressWarnings({
    "unchecked"
  })
  public<T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never put.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null when the current layout has no view with that id.
    alarmSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.alarmCheck));
    faceSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.faceCheck));
    // Collects the hour boxes in order from hour 0 to 23, skipping any the layout lacks. The save
    // handler reads indexes 0 to 23 from this list, so it relies on all 24 being present, with
    // list index equal to hour.
    ArrayList<CheckBox> timeChecksTmp = new ArrayList<CheckBox>();
    CheckBox zerotimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.zerotimeCheck));
    CheckBox onetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.onetimeCheck));
    CheckBox twotimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.twotimeCheck));
    CheckBox threetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.threetimeCheck));
    CheckBox fourtimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.fourtimeCheck));
    CheckBox fivetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.fivetimeCheck));
    CheckBox sixtimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.sixtimeCheck));
    CheckBox seventimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.seventimeCheck));
    CheckBox eighttimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.eighttimeCheck));
    CheckBox ninetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.ninetimeCheck));
    CheckBox tentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.tentimeCheck));
    CheckBox eleventimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.eleventimeCheck));
    CheckBox twelvetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.twelvetimeCheck));
    CheckBox thirteentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.thirteentimeCheck));
    CheckBox forteentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.forteentimeCheck));
    CheckBox fifteenCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.fifteenCheck));
    CheckBox sixteentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.sixteentimeCheck));
    CheckBox seventeentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.seventeentimeCheck));
    CheckBox eighteentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.eighteentimeCheck));
    CheckBox nineteentimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.nineteentimeCheck));
    CheckBox twentytimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.twentytimeCheck));
    CheckBox twentyonetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.twentyonetimeCheck));
    CheckBox twentytwotimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.twentytwotimeCheck));
    CheckBox twentythreetimeCheckView = ((CheckBox) hasViews.internalFindViewById(R.id.twentythreetimeCheck));
    View btnSave = hasViews.internalFindViewById(R.id.btnSave);
    CompoundButton checkboxDayTime = ((CompoundButton) hasViews.internalFindViewById(R.id.checkboxDayTime));
    CompoundButton checkboxNightTime = ((CompoundButton) hasViews.internalFindViewById(R.id.checkboxNightTime));
    if (zerotimeCheckView!= (null)) {
      timeChecksTmp.add(zerotimeCheckView);
    }
    if (onetimeCheckView!= (null)) {
      timeChecksTmp.add(onetimeCheckView);
    }
    if (twotimeCheckView!= (null)) {
      timeChecksTmp.add(twotimeCheckView);
    }
    if (threetimeCheckView!= (null)) {
      timeChecksTmp.add(threetimeCheckView);
    }
    if (fourtimeCheckView!= (null)) {
      timeChecksTmp.add(fourtimeCheckView);
    }
    if (fivetimeCheckView!= (null)) {
      timeChecksTmp.add(fivetimeCheckView);
    }
    if (sixtimeCheckView!= (null)) {
      timeChecksTmp.add(sixtimeCheckView);
    }
    if (seventimeCheckView!= (null)) {
      timeChecksTmp.add(seventimeCheckView);
    }
    if (eighttimeCheckView!= (null)) {
      timeChecksTmp.add(eighttimeCheckView);
    }
    if (ninetimeCheckView!= (null)) {
      timeChecksTmp.add(ninetimeCheckView);
    }
    if (tentimeCheckView!= (null)) {
      timeChecksTmp.add(tentimeCheckView);
    }
    if (eleventimeCheckView!= (null)) {
      timeChecksTmp.add(eleventimeCheckView);
    }
    if (twelvetimeCheckView!= (null)) {
      timeChecksTmp.add(twelvetimeCheckView);
    }
    if (thirteentimeCheckView!= (null)) {
      timeChecksTmp.add(thirteentimeCheckView);
    }
    if (forteentimeCheckView!= (null)) {
      timeChecksTmp.add(forteentimeCheckView);
    }
    if (fifteenCheckView!= (null)) {
      timeChecksTmp.add(fifteenCheckView);
    }
    if (sixteentimeCheckView!= (null)) {
      timeChecksTmp.add(sixteentimeCheckView);
    }
    if (seventeentimeCheckView!= (null)) {
      timeChecksTmp.add(seventeentimeCheckView);
    }
    if (eighteentimeCheckView!= (null)) {
      timeChecksTmp.add(eighteentimeCheckView);
    }
    if (nineteentimeCheckView!= (null)) {
      timeChecksTmp.add(nineteentimeCheckView);
    }
    if (twentytimeCheckView!= (null)) {
      timeChecksTmp.add(twentytimeCheckView);
    }
    if (twentyonetimeCheckView!= (null)) {
      timeChecksTmp.add(twentyonetimeCheckView);
    }
    if (twentytwotimeCheckView!= (null)) {
      timeChecksTmp.add(twentytwotimeCheckView);
    }
    if (twentythreetimeCheckView!= (null)) {
      timeChecksTmp.add(twentythreetimeCheckView);
    }
    if (btnSave!= (null)) {
      btnSave.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // bit n of the mask is set when hour n is checked
          int alarmTime = 0;
          // Each hour sets its own bit, so adding is the same as OR-ing. With hours 0, 1 and 23
          // checked the mask is 1 + 2 + 8388608 = 8388611, and all 24 checked gives 16777215, well
          // within int range.
          for (int hour = 0; hour < 24; hour++) {
            alarmTime += (timeChecks.get(hour).isChecked() ? 1 : 0) << hour;
          }
          AlarmSetting alarmSetting = new AlarmSetting();
          // Needs cameraInfo to be non-null by the time Save is tapped; loadCameraInfo fills it
          // only from the cameraInfo extra.
          alarmSetting.setCameraIN(cameraInfo.getCamerain());
          alarmSetting.setAlarming(alarmSwitch.isChecked());
          alarmSetting.setFaceImageAlert(faceSwitch.isChecked());
          alarmSetting.setAlarmTime(alarmTime);
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("alarmSetting", alarmSetting);
          // Uses the two-argument runTask from BaseActivity, which makes this activity the task
          // listener and shows a progress dialog.
          runTask(ModifyAlarmTask.class, params);
        }

      }
      );
    }
    if (checkboxDayTime!= (null)) {
      checkboxDayTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
          // Checking or unchecking the day box passes 8 and 21 as the hour range, with the new
          // checked state, to setRangeChecked.
          setRangeChecked(8, 21, b);
        }

      }
      );
    }
    if (checkboxNightTime!= (null)) {
      checkboxNightTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
          // The night range wraps past midnight, so it is applied as two ranges, 22 to 23 and 0 to
          // 7, with the same checked state.
          setRangeChecked(22, 23, b);
          setRangeChecked(0, 7, b);
        }

      }
      );
    }
    // Assigned after the listeners are attached; the handlers read the field only when they run,
    // by which time it holds this list.
    timeChecks = timeChecksTmp;
  }

  /**
   * Builds the Intent that opens AlarmTimeCheckActivity_ and remembers which fragment, if any,
   * should receive the result.
   */
  public static final class AlarmTimeCheckIntentBuilder
      extends ActivityIntentBuilder<AlarmTimeCheckIntentBuilder>
  {

    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;

    public AlarmTimeCheckIntentBuilder(Context context) {
      super(context, AlarmTimeCheckActivity_.class);
    }

    public AlarmTimeCheckIntentBuilder(Fragment fragment) {
      // The fragment must be attached, since its activity is taken as the context here.
      super(fragment.getActivity(), AlarmTimeCheckActivity_.class);
      this.fragment = fragment;
    }

    public AlarmTimeCheckIntentBuilder(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AlarmTimeCheckActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Chooses who starts the activity: a support fragment first, then a platform fragment, then
      // the context when it is an Activity. Any other context starts it without a request code, so
      // no result comes back. The support fragment branch does not pass lastOptions.
      if (supportFragment!= (null)) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= (null)) {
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

    /**
     * Stores the camera under the key that loadCameraInfo reads, so the two key strings must stay
     * equal.
     */
    public AlarmTimeCheckIntentBuilder cameraInfo(CameraInfo _cameraInfo) {
      return super.extra("cameraInfo", _cameraInfo);
    }

  }

  private void loadCameraInfo() {
    // Leaves cameraInfo unchanged when the intent has no extras or no cameraInfo key.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= (null)) {
      if (extras_.containsKey("cameraInfo")) {
        cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extra so a replaced intent also replaces cameraInfo.
    this.loadCameraInfo();
  }

  @Override
  public void simpleResult(final int resultCode, final String message) {
    // Posts the superclass simpleResult to the main thread with no delay, whatever thread calls
    // this; the empty string is the task id passed to UiThreadExecutor.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AlarmTimeCheckActivity_.super.simpleResult(resultCode, message);
      }

    }
    , 0);
  }

}
